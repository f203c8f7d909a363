/*
 * Runs `AppViewModel` against a JDK `HttpServer` on a random local port. Its handler answers the
 * feed, two scheme details and the follow call with canned JSON, and it records each feed request
 * as "category:cursor". `start` must put the server's address into the dradetra.apiBaseUrl
 * property before `AppRuntime.initialize` and the view model are created. `stop` stops the server
 * and clears that property and the session. Each test drives the view model, then runs the main
 * looper with `await` until its state flow settles.
 */
package com.dradetra.android.app

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Feed paging and follow-identity rules of the view model, against a tiny fake server serving cases the stand-in can't. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FeedRulesTest {
    /**
     * Port 0 lets the system choose a free port, which `start` reads back from `server.address`.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * The handler appends from server threads, so each append is synchronized; the tests then
     * compare the whole list.
     */
    private val feedCalls = mutableListOf<String>()
    private lateinit var vm: AppViewModel

    /**
     * `extra` is spliced in right after the id, so it must end with a comma, as the seriesId
     * fragment does.
     */
    private fun card(id: String, extra: String = "") =
        """{"id":"$id",$extra"lotteryType":"fc3d","issue":"2026188","title":"t","summary":"s","preview":"p","price":0,"authorId":"a1","authorName":"n","status":"published"}"""

    private fun ok(data: String) = """{"code":"OK","message":"ok","data":$data}"""

    /**
     * `hasMore` is always true here and `nextCursor` is left out when `next` is null; the last
     * fc3d page rewrites `hasMore` to false.
     */
    private fun page(items: String, next: String?) =
        ok("""{"items":[$items],"hasMore":true${next?.let { ",\"nextCursor\":\"$it\"" }.orEmpty()}}""")

    /** Answers by category and cursor: fc3d skips two empty pages, pl3 points back to c1. */
    private fun feed(query: Map<String, String>): String? = when ("${query["category"]}:${query["cursor"]}") {
        "fc3d:null" -> page("", "c1")
        "fc3d:c1" -> page("", "c2")
        "fc3d:c2" -> page(card("s9"), null).replace("\"hasMore\":true", "\"hasMore\":false")
        "pl3:null", "pl3:c1" -> page("", "c1")
        else -> null
    }

    @Before
    fun start() {
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            // The raw query is split without URL decoding, and parts lacking '=' are dropped. With
            // no query the map is empty, so the key built from it reads "null:null".
            val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate { it.substringBefore("=") to it.substringAfter("=") }
            val answer = when (path) {
                "/api/h5/feed" -> feed(query).also { synchronized(feedCalls) { feedCalls += "${query["category"]}:${query["cursor"]}" } }
                "/api/schemes/s2", "/api/schemes/s3" -> ok(card(path.substringAfterLast('/'), "\"seriesId\":\"series9\","))
                "/api/me/follows/schemes" -> ok("""{"followed":true}""")
                else -> null
            }
            // Any path the `when` does not match gets this NOT_FOUND body with status 404.
            val bytes = (answer ?: """{"code":"NOT_FOUND","message":"no"}""").toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            // The declared length must equal the byte count, not the character count, because the
            // bodies hold Chinese text.
            ex.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("dradetra.apiBaseUrl", "http://127.0.0.1:${server.address.port}")
        AppRuntime.initialize(ApplicationProvider.getApplicationContext())
        vm = AppViewModel()
    }

    @After
    fun stop() {
        vm.setAppForeground(false)
        server.stop(0)
        System.clearProperty("dradetra.apiBaseUrl")
        // Clears the session that `followStateIsKeptBySeriesId` sets, so it does not carry into
        // the next test.
        AppRuntime.clearSession()
    }


    /**
     * Null until `homeState` is a `Success`.
     */
    private fun home() = (vm.homeState.value as? LoadState.Success)?.value

    @Test
    fun emptySchemePagesAreSkippedAndARepeatedCursorEndsPaging() {
        vm.loadLotteryHome("fc3d", schemeOnly = true)
        await { home()?.lotteryLoading == false }
        assertEquals(listOf("s9"), home()!!.lotteryItems.map { it.id })
        // Three requests for three pages: the two empty fc3d pages were followed to c1 and c2
        // until a page held an item.
        assertEquals(listOf("fc3d:null", "fc3d:c1", "fc3d:c2"), feedCalls)

        vm.loadLotteryHome("pl3", schemeOnly = true)
        await { home()?.lotteryCategory == "pl3" && home()?.lotteryLoading == false }
        assertTrue(home()!!.lotteryItems.isEmpty())
        assertFalse(home()!!.lotteryHasMore)
        // `drop(3)` removes the fc3d calls. pl3 answered cursor c1 with c1 again, so paging
        // stopped after two calls with `hasMore` false, although the server kept sending true.
        assertEquals(listOf("pl3:null", "pl3:c1"), feedCalls.drop(3))
    }

    @Test
    fun followStateIsKeptBySeriesId() {
        // Following needs a signed-in session.
        AppRuntime.updateSession(AppSessionUiModel(userId = "u1", token = "t"))
        vm.loadSchemeDetail("s2")
        await { vm.schemeDetailState.value is LoadState.Success }
        vm.toggleFollowScheme("s2")
        // Waits for the success message, so the follow reply has arrived before s3 loads.
        await { vm.unlockMessage.value == "已收藏方案" }
        // Another issue of the same series shows as followed, though its own answer says not.
        vm.loadSchemeDetail("s3")
        // The state is already a `Success` for s2, so the wait must match s3's id. Both canned
        // details share seriesId series9.
        await { (vm.schemeDetailState.value as? LoadState.Success)?.value?.detail?.id == "s3" }
        assertTrue((vm.schemeDetailState.value as LoadState.Success).value.isFavorited)
    }
}

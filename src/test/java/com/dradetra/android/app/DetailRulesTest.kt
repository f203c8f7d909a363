/*
 * Checks three app-layer rules under Robolectric: site URLs map to shell routes, invite codes are
 * read from links, and a scheme's set picks expand into the corresponding direct numbers.
 * `parseShellDeepLink` returns a pair: the link is in `first` and the invite code is in `second`.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SchemeDetailDto
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailRulesTest {
    /**
     * Each path is appended to this prefix, so only the path and query vary from case to case.
     */
    private val site = "https://app.service.example"

    @Test
    fun deepLinksOpenTheirPages() {
        val cases = mapOf(
            "/schemes/42" to ShellRoute.SchemeDetail("42"),
            "/schemes" to ShellRoute.Scheme,
            "/experts/e1" to ShellRoute.ExpertDetail("e1"),
            "/news/7" to ShellRoute.NewsDetail("7"),
            "/content/p9" to ShellRoute.SchemeDetail("p9"),
            "/draw" to ShellRoute.Draw,
            "/" to ShellRoute.Home,
            "/messages" to ShellRoute.Messages,
            "/my" to ShellRoute.My,
            "/my/follows" to ShellRoute.MyFollows,
            "/my/content" to ShellRoute.MyContent,
            "/my/purchased" to ShellRoute.Purchased,
            "/author/publish" to ShellRoute.Publish,
            "/publish/rich-post" to ShellRoute.PublishPost,
        )
        // The path is the assertion message, so a failure names its case. `first` is null for an
        // unmatched link, so the safe call turns that into a null route.
        cases.forEach { (path, route) -> assertEquals(path, route, parseShellDeepLink(site + path).first?.route) }
        // The `category` query value is carried into the `Draw` link itself, not just its route.
        assertEquals(ShellDeepLink.Draw("竞彩"), parseShellDeepLink("$site/draw?category=竞彩").first)
        assertNull(parseShellDeepLink("$site/unknown").first)
        assertNull(parseShellDeepLink(null).first)
    }

    @Test
    fun inviteLinksCarryTheCodeToLogin() {
        // On /share the `code` parameter is read as the invite code, and the link opens the My
        // page.
        assertEquals(ShellDeepLink.My to "DRAD2026", parseShellDeepLink("$site/share?code=DRAD2026"))
        assertEquals("AB12", parseShellDeepLink("$site/schemes/1?inviteCode=AB12").second)
        // On other pages only `inviteCode` counts, so a plain `code` yields no invite code.
        assertNull(parseShellDeepLink("$site/schemes/1?code=AB12").second)
    }

    @Test
    fun correspondingNumbersCopyTheExpandedUnits() {
        // 和值 1 with the published set pick "1" expands to the three direct units whose digits sum to 1.
        val detail = SchemeDetailDto(
            id = "s1", lotteryType = "fc3d", playType = "和值", issue = "2026001", title = "t", summary = "",
            preview = "", price = 0, authorId = "a", authorName = "n", status = "published",
            contentPayload = Json.parseToJsonElement("""{"setPicks":["1"]}"""),
        )
        // Worked: the only three-digit strings whose digits sum to 1 are 001, 010 and 100, joined
        // by newlines in that order.
        assertEquals("001\n010\n100", detail.correspondingDirectText())
    }
}

/*
 * Runs end-to-end jobs on the `JobTest` base, which supplies `launch`, `logIn`, `tap`, `type`,
 * `see`, `gone`, `back`, `compose` and `server`. One job opens the withdrawals web page and checks
 * its URL, its session cookie and its bridge. Two jobs send support messages through the UI and
 * confirm them over the API. Two jobs publish a newer release on the server and check the update
 * dialog shown at launch. `waitFor` and `updateDialog` poll with Compose idling, because the
 * results are posted to the main thread from other threads.
 */
package com.dradetra.android.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import com.dradetra.android.BuildConfig
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.bridge.DradetraBridge
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J26 web pages and their bridge, J27 support tickets, and the update check at start. */
class AppJobsTest : JobTest() {
    /**
     * Depth-first search that includes the receiver itself when it matches, then recurses into
     * every child of a `ViewGroup`.
     */
    private fun <T : View> View.find(type: Class<T>): List<T> =
        listOfNotNull(takeIf { type.isInstance(it) }?.let(type::cast)) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).find(type) } }.orEmpty())

    /** Waits with the main looper running, for work posted to it from other threads. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // `waitForIdle` runs the main looper, so work posted from other threads gets done
            // between checks.
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    private fun updateDialog(): Dialog {
        // The dialog appears only after the release check replies, so this waits for it to be
        // showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Collects the text of every `TextView` under the dialog's window.
     */
    private fun Dialog.texts() = window!!.decorView.find(TextView::class.java).map { it.text.toString() }

    @Test
    fun withdrawalsPageLoadsWithTheSessionAndItsBridgeAnswers() {
        launch()
        logIn("13800000000", "root12345")
        tap("分销收益")
        tap("提现管理")
        val base = AppRuntime.publicBaseUrl
        lateinit var webView: WebView
        waitFor {
            // Reports not ready until a `WebView` exists, then keeps the found view in the
            // lateinit variable for the checks below.
            webView = activity!!.get().window.decorView.find(WebView::class.java).firstOrNull() ?: return@waitFor false
            shadowOf(webView).lastLoadedUrl != null
        }
        // The page loads under the public base URL with `source=app-fallback` appended.
        assertEquals("$base/my/withdrawals?source=app-fallback", shadowOf(webView).lastLoadedUrl)
        // The session token is placed as a cookie, so the page's API calls carry the app's login.
        assertTrue(CookieManager.getInstance().getCookie("$base/api/me").contains("hlm_app_session=${AppRuntime.authToken}"))
        // The bridge is registered under the name DradetraBridge, so it can be fetched and called
        // directly.
        val bridge = shadowOf(webView).getJavascriptInterface("DradetraBridge") as DradetraBridge
        bridge.postMessage("""{"action":"analytics.track","payload":{"event":"view"},"requestId":"r1","version":"1"}""")
        waitFor { shadowOf(webView).lastEvaluatedJavascript.orEmpty().contains("\"tracked\":true") }
    }

    @Test
    fun userSendsASupportTicket() {
        launch()
        logIn("13800000000", "root12345")
        tap("客服反馈")
        tap("账号与登录")
        type("描述你遇到的问题", "登录后头像不显示")
        tap("发送")
        see("登录后头像不显示")
        // `single()` requires exactly one ticket for this user, the one sent through the UI.
        val ticket = runBlocking { AppRuntime.apiClient.getSupportTickets() }.getOrThrow().items.single()
        val detail = runBlocking { AppRuntime.apiClient.getSupportTicket(ticket.id) }.getOrThrow()
        // The 账号与登录 choice is stored as category account_login.
        assertEquals("account_login", detail.ticket.category)
        assertTrue(detail.messages.any { it.body == "登录后头像不显示" })
        // Closing the ticket on the server makes the reopened page show the closed notice.
        server.closeTicket(ticket.id)
        back()
        tap("客服反馈")
        // Tapping the closed notice starts over: the greeting shows and the old message is gone.
        tap("该会话已关闭")
        see("有什么需要帮助？")
        gone("登录后头像不显示")
    }

    /** A picked image stays when the draft is erased and retyped; after a tall message the next one scrolls into view. */
    @Test
    fun aPickedImageIsSentAndTheNewestMessageScrollsIntoView() {
        launch()
        logIn("13800000000", "root12345")
        tap("客服反馈")
        tap("账号与登录")
        compose.onNode(hasContentDescription("添加图片", substring = true)).performClick()
        val shot = Uri.parse("content://com.dradetra.android.fileprovider/cache/shot.png")
        // The image bytes are registered for the URI before the picker result arrives, so the app
        // can read it.
        shadowOf(activity!!.get().contentResolver).registerInputStream(shot, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        // The picker intent the app started after the add-image tap.
        val picker = shadowOf(activity!!.get()).nextStartedActivityForResult
        shadowOf(activity!!.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(shot))
        // The picked image appears with the content description screenshot.png.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("screenshot.png")).fetchSemanticsNodes().isNotEmpty() }
        type("描述你遇到的问题", "截图")
        compose.onNode(hasSetTextAction()).performTextClearance()
        // A 40-line message makes the next one start below the visible area.
        type("描述你遇到的问题", (1..40).joinToString("\n") { "第${it}步" })
        tap("发送")
        // The placeholder shows again once the sent draft is cleared.
        type("描述你遇到的问题", "还有一个问题")
        tap("发送")
        // `assertIsDisplayed` throws until the message has scrolled into view, so its success is
        // polled.
        compose.waitUntil(15_000) { runCatching { compose.onNode(hasText("还有一个问题")).assertIsDisplayed() }.isSuccess }
        val ticket = runBlocking { AppRuntime.apiClient.getSupportTickets() }.getOrThrow().items.single()
        val messages = runBlocking { AppRuntime.apiClient.getSupportTicket(ticket.id) }.getOrThrow().messages
        // Only the first message carries the image; the second has none.
        assertEquals(listOf(1, 0), messages.map { it.attachments.size })
    }

    @Test
    fun aForcedReleaseShowsAnUpdateDialogThatCannotBeDismissed() {
        // One version code above the app's own, marked as forced.
        server.publishRelease(BuildConfig.VERSION_CODE + 1, force = true)
        launch()
        val dialog = updateDialog()
        assertTrue(dialog.texts().contains("需要更新后继续使用"))
        // A forced update dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun anOptionalReleaseShowsADismissibleUpdateDialog() {
        server.publishRelease(BuildConfig.VERSION_CODE + 1, force = false)
        launch()
        val dialog = updateDialog()
        assertTrue(dialog.texts().any { it.contains("新版本") })
        // An optional update dialog can be cancelled.
        assertTrue(shadowOf(dialog).isCancelable)
    }

}

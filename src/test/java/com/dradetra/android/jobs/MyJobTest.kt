/*
 * Drives the My page through the app as a signed-in user, then checks both what the screen shows
 * and what the server's profile holds afterwards. Each test seeds server state first (credited
 * beans, a purchase, an eligible expert), then launches and signs in through the login form.
 * profile() reads back through the app's own API client, so the asserts check what was saved. The
 * expert test stops the Compose clock from advancing by itself to catch a short-lived message,
 * then turns it back on.
 */
package com.dradetra.android.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextReplacement
import com.dradetra.android.app.AppRuntime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J12–J14 and J21: the My page, quick profile edit, settings, becoming an expert. */
class MyJobTest : JobTest() {
    /**
     * Reads from the server rather than the screen; getOrThrow turns a failed call into a test
     * failure.
     */
    private fun profile() = runBlocking { AppRuntime.apiClient.getMeOverview("u_root").getOrThrow().profile }

    @Test
    fun myTabShowsTheOverviewWithTheRedDiamondsEarned() {
        // Server state is seeded before launch, so the first load of the overview already includes
        // it.
        server.creditRedBeans("u_e2", 137)
        // Another user buys s111 on a client of its own, leaving the app's session untouched; the
        // test then expects 19 under 红钻.
        buyOnOwnClient("13800000003", "expert123", "s111", 28)
        launch()
        logIn("13800000002", "expert123")
        see("数据派小周")
        see("137")
        // The figure is the text node right after the 红钻 label, in screen order; the wait keeps
        // polling until that pair shows.
        compose.waitUntil(15_000) { screenTexts().let { it.getOrNull(it.indexOf("红钻") + 1) == "19" } }
    }

    @Test
    fun editsNicknameAndBioFromTheHeader() {
        launch()
        logIn("13800000000", "root12345")
        tap("官方推广")
        see("修改昵称")
        // Replaces the whole field, where performTextInput would add to the old nickname.
        compose.onNode(hasSetTextAction() and hasText("官方推广")).performTextReplacement("推广小站")
        tap("保存")
        see("资料已保存")
        assertEquals("推广小站", profile().nickname)
        // Closes the nickname editor so the header's bio prompt can be tapped.
        back()
        tap("添加个人简介")
        see("修改简介")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("只发数字彩")
        tap("保存")
        see("资料已保存")
        assertEquals("只发数字彩", profile().bio)
    }

    @Test
    fun picksAnAvatarOnThePhoneAndSavesIt() {
        launch()
        logIn("13800000000", "root12345")
        tap("官")
        val picker = shadowOf(activity!!.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Robolectric records the picker instead of opening it; receiveResult hands back an image
        // URI as if the user had chosen it.
        shadowOf(activity!!.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        see("更换头像")
        tap("保存")
        see("资料已保存")
        // The picked content URI is saved as the avatar URL unchanged.
        assertEquals("content://media/external/images/media/7", profile().avatarUrl)
    }

    @Test
    fun bindsAnEmailInSettingsThenLogsOut() {
        launch()
        logIn("13800000000", "root12345")
        // The 设置 row lies below the bottom bar until the list is swiped.
        swipeUpList()
        tap("设置")
        tap("绑定")
        type("邮箱", "root@example.com")
        tap("发送验证码")
        compose.waitUntil(15_000) { server.lastCodeFor("root@example.com") != null }
        type("验证码", server.lastCodeFor("root@example.com")!!)
        // onLast takes the form's bind button, not the 绑定 row tapped before.
        click(compose.onAllNodes(hasText("绑定") and hasClickAction()).onLast())
        see("邮箱绑定成功")
        assertEquals("root@example.com", profile().email)
        tap("退出登录")
        tab("我的")
        see("未登录")
    }

    @Test
    fun aPlainUserBecomesAnExpert() {
        server.makeExpertEligible("u_root")
        launch()
        logIn("13800000000", "root12345")
        tap("申请成为专家")
        // The message shows for 3 s of the test clock, which a loading spinner runs fast: step it a frame at a time.
        compose.mainClock.autoAdvance = false
        compose.waitUntil(15_000) { compose.mainClock.advanceTimeByFrame(); "已确认成为专家" in screenTexts() }
        // Restores automatic advancing, so see() and gone() below wait as usual.
        compose.mainClock.autoAdvance = true
        see("创作管理")
        gone("申请成为专家")
        assertEquals("expert", AppRuntime.sessionState.value.role)
    }
}

/*
 * Runs UI jobs on the `JobTest` base against the server's seeded data: notice, scheme and expert
 * pages, unlocking with red beans, and the search entry. Results are checked on screen, in the
 * clipboard or the shared text, and through API reads. `follows` fetches the user's follows and
 * fails the test on an error.
 */
package com.dradetra.android.jobs

import android.content.ClipboardManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import com.dradetra.android.app.AppRuntime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J5–J8 and J28: notice, scheme and expert pages; unlocking with red beans; search. */
class DetailJobTest : JobTest() {
    private fun follows(userId: String) = runBlocking { AppRuntime.apiClient.getMeFollows(userId).getOrThrow() }

    @Test
    fun opensANoticeFromTheCarouselAndSharesIt() {
        launch()
        see("理性购彩，量力而行")
        // The bar's label, clear of the refresh spinner that may sit over its middle.
        click(compose.onAllNodes(hasText("公告"), useUnmergedTree = true).onFirst())
        see("方案仅供参考，不构成任何收益承诺。")
        tap("分享")
        // The shared text ends with the notice's web path.
        assertTrue(sharedText().endsWith("/news/1"))
    }

    @Test
    fun readsASchemeFollowsItAndItsAuthorCopiesNumbersAndShares() {
        launch()
        logIn("13800000000", "root12345")
        // The seeded account's id, looked up by its phone.
        val userId = server.userIdByPhone("13800000000")!!
        tab("方案")
        tap("排列3")
        tap("直选三注", substring = true)
        see("和值看13至16。")
        see("第2026189期 · 直选复式")
        tap("收藏")
        see("已收藏")
        tap("关注")
        // Polls the server until it lists both the followed scheme s105 and its author u_e3.
        compose.waitUntil(15_000) { follows(userId).let { f -> f.followedSchemes.any { it.id == "s105" } && f.followedExperts.any { it.id == "u_e3" } } }
        tap("复制")
        tap("复制对应号码")
        val clipboard = activity!!.get().getSystemService(ClipboardManager::class.java)!!
        // The corresponding direct numbers are copied one per line.
        assertEquals("356\n456\n556", clipboard.primaryClip!!.getItemAt(0).text.toString())
        tap("分享")
        assertTrue(sharedText().endsWith("/schemes/s105"))
    }

    @Test
    fun unlocksAPaidSchemeWithRedBeans() {
        launch()
        val userId = server.userIdByPhone("13800000000")!!
        // The credit lands before login, so the app sees the new balance.
        server.creditRedBeans(userId, 100)
        logIn("13800000000", "root12345")
        tab("方案")
        tap("2026189期 直选五注", substring = true)
        tap("红豆解锁")
        // The unlocked numbers appear after paying with beans.
        see("381 / 392 / 481 / 592 / 681")
        val balance = runBlocking { AppRuntime.apiClient.getMeOverview(userId).getOrThrow() }.profile.redBeanBalance
        // Worked: 100 credited and 62 left means the unlock cost 38 beans.
        assertEquals(62, balance)
    }

    @Test
    fun aShortBalanceOffersTheAlipayRecharge() {
        launch()
        logIn("13800000000", "root12345")
        tab("方案")
        tap("2026189期 直选五注", substring = true)
        // With no credit the balance is too low, so the unlock button offers a recharge.
        tap("余额不足，去充值")
        see("支付宝充值")
    }

    @Test
    fun opensTheExpertPageAndFollowsAndUnfollows() {
        launch()
        tab("方案")
        tap("老陈说3D")
        tap("关注")
        // A signed-out follow is refused with a prompt to log in.
        see("请先登录后再关注专家")
        back()
        logIn("13800000000", "root12345")
        val userId = server.userIdByPhone("13800000000")!!
        tab("方案")
        tap("老陈说3D")
        see("专注福彩3D十年")
        see("3D 2026188期 直选五注")
        tap("关注")
        // The page reloads with the new follower count once the app has the reply.
        compose.waitUntil(15_000) { screenTexts().let { it.getOrNull(it.indexOf("粉丝") - 1) == "1" } }
        assertTrue(follows(userId).followedExperts.any { it.id == "u_e1" })
        tap("关注")
        // A second tap unfollows, which the server's follow list must reflect.
        compose.waitUntil(15_000) { follows(userId).followedExperts.none { it.id == "u_e1" } }
    }

    @Test
    fun opensSearchFromTheHomeHeader() {
        launch()
        see("推荐")
        click(compose.onNode(hasContentDescription("搜索")))
        // Search is not open yet, so the header button only shows a notice.
        see("搜索功能即将开放。")
    }
}

/*
 * Publishes content from the "+" tab as signed-in experts and checks the result on the server
 * through myContent. Each test signs in through the UI first, because myContent reads
 * AppRuntime.userId, which that login sets. The paid and free cases differ only by which expert
 * signs in, and so by that expert's paid quota. The reload test makes the server fail the sports
 * feed before launch and clears it before tapping reload.
 */
package com.dradetra.android.jobs

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.dradetra.android.app.AppRuntime
import com.dradetra.shared.dto.LotteryType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J19 publish a scheme and J20 publish an image-and-text post, from the "+" tab. */
class PublishJobsTest : JobTest() {
    /**
     * The userId!! fails the test if no one is signed in.
     */
    private fun myContent() = runBlocking { AppRuntime.apiClient.getAuthorSchemes(AppRuntime.userId!!) }.getOrThrow().items

    @Test
    fun expertPublishesASchemeForTheIssueOnSale() {
        launch()
        logIn("13800000001", "expert123")
        // The issue on sale is the one after the latest drawn, parsed as a number: a latest
        // 2026188 gives 2026189.
        val onSale = (runBlocking { AppRuntime.apiClient.getLotteryLatest(LotteryType.FC3D) }.getOrThrow().issue.toLong() + 1).toString()
        tab("+")
        tap("发布方案")
        see("第${onSale}期 · 当前期")
        scrollTo(hasText("3"))
        // The first node showing 3 is taken; scrolling first brings the number grid into view.
        compose.onAllNodes(hasText("3")).onFirst().performClick()
        tap("5 红豆")
        // 发布方案 also labels the entry tapped earlier, so the clickable form button at the bottom is
        // scrolled to before tapping.
        scrollTo(hasText("发布方案") and hasClickAction())
        tap("发布方案")
        see("方案已发布")
        val scheme = myContent().first { it.lotteryType == "fc3d" && it.issue == onSale }
        assertEquals(5, scheme.price)
        // After this paid scheme the expert is expected to have 2 paid publishes left.
        assertEquals(2, runBlocking { AppRuntime.apiClient.getMeOverview(AppRuntime.userId!!) }.getOrThrow().creatorGrowth!!.paidSchemeQuotaRemaining)
        back()
        tab("我的")
        tap("创作管理")
        see(scheme.title)
    }

    @Test
    fun anExpertWithoutPaidQuotaPublishesOnlyFree() {
        launch()
        logIn("13800000002", "expert123")
        tab("+")
        tap("发布方案")
        scrollTo(hasText("3"))
        compose.onAllNodes(hasText("3")).onFirst().performClick()
        tap("5 红豆")
        see("暂无付费发布额度，仅可免费发布")
        scrollTo(hasText("发布方案") and hasClickAction())
        tap("发布方案")
        see("方案已发布")
        // The 5 红豆 price picked above is saved as 0 for an expert without quota.
        assertEquals(0, myContent().first { it.title == "福彩3D 直选复式" }.price)
    }

    @Test
    fun aSportsSchemeGoesOutForTheMatchDayOfItsPicks() {
        launch()
        logIn("13800000001", "expert123")
        tab("+")
        tap("发布方案")
        tap("赛事")
        scrollTo(hasText("胜"))
        compose.onAllNodes(hasText("胜")).onFirst().performClick()
        scrollTo(hasText("发布方案") and hasClickAction())
        tap("发布方案")
        see("方案已发布")
        val scheme = myContent().first { it.lotteryType == "jczq" }
        // A sports scheme's issue is a yyyy-MM-dd date; the issue itself is the failure message.
        assertTrue(scheme.issue, scheme.issue.matches(Regex("""\d{4}-\d{2}-\d{2}""")))
    }

    @Test
    fun theSportsEditorReloadsMatchesThatFailedToLoad() {
        server.failingPath = "/api/sports/feed"
        launch()
        logIn("13800000001", "expert123")
        tab("+")
        tap("发布方案")
        tap("赛事")
        see("重新加载 >")
        // Cleared only after the error is on screen, so the reload's own request succeeds.
        server.failingPath = null
        tap("重新加载 >")
        see("川崎前锋")
    }

    @Test
    fun expertPublishesAPostWithATag() {
        launch()
        logIn("13800000001", "expert123")
        tab("+")
        tap("发布图文")
        type("标题", "周末聊聊选号")
        type("正文", "这周的思路写在这里。")
        scrollTo(hasText("话题标签"))
        type("添加标签", "3D")
        tap("添加")
        scrollTo(hasText("发布") and hasClickAction())
        tap("发布")
        // After publishing, the page shows the post's body.
        see("这周的思路写在这里。")
        val post = myContent().first { it.title == "周末聊聊选号" }
        assertEquals("post", post.contentType)
        assertTrue("3D" in post.tags)
    }
}

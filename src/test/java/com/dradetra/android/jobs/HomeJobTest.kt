package com.dradetra.android.jobs

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.app.AppViewModel
import com.dradetra.shared.repository.AppFirstScreenSnapshot
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** J1–J3: home feed and its channels, the scheme market's filters and ranking, a match's detail. */
@OptIn(ExperimentalTestApi::class)
class HomeJobTest : JobTest() {
    /** Taps a channel of the home rail, not the bottom bar's tab of the same name. */
    private fun channel(label: String) {
        compose.waitUntilAtLeastOneExists(hasText(label), 15_000)
        compose.onAllNodes(hasText(label) and hasClickAction() and !SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
            .onFirst().performClick()
    }

    private fun top(text: String) = compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.top

    @Test
    fun homeChannelsShowTheirContent() {
        launch()
        // 推荐 slots scheme cards between image posts, one per six; the stand-in seeds a single post.
        see("大乐透后区冷热复盘")
        channel("数字彩")
        see("3D 2026189期 直选五注")
        see("直选复式")
        channel("赛事")
        see("竞彩足球 周三二串一")
        channel("开奖")
        see("第2026188期")
    }

    @Test
    fun schemeMarketRanksAndFiltersByPlay() {
        launch()
        tab("方案")
        see("3D 2026189期 组六参考")
        compose.waitUntil(15_000) { top("2026189期 直选五注")!! < top("组六参考")!! }
        tap("排序")
        tap("人气")
        compose.waitUntil(15_000) { (top("组六参考") ?: 1e9f) < (top("2026189期 直选五注") ?: 0f) }
        tap("全部")
        tap("组六复式")
        see("组六五码")
        gone("直选五注")
    }

    @Test
    fun tappingAMatchOpensItsDetail() {
        launch()
        channel("赛事")
        channel("赛程")
        see("在售")
        tap("川崎前锋")
        see("赛事详情")
        see("日职 · 周三001")
        see("10:00 · 在售")
        tap("查看赛事分析")
        see("篮球")
        see("竞彩足球 周三二串一")
        gone("大乐透后区冷热复盘")
    }

    /** Rule: the saved first screen decodes back to the feed's cards; a broken or empty one to nothing. */
    @Test
    fun firstScreenSnapshotDecodesTheSavedFeed() {
        launch()
        see("大乐透后区冷热复盘")
        val vm = ViewModelProvider(activity!!.get())[AppViewModel::class.java]
        var saved: AppFirstScreenSnapshot? = null
        compose.waitUntil(15_000) { runBlocking { AppRuntime.firstScreenSnapshotRepository.load().snapshot }?.also { saved = it } != null }
        assertEquals(11, vm.decodeHomeSnapshot(saved!!)!!.items.size)
        assertNull(vm.decodeHomeSnapshot(saved!!.copy(homeJson = "[{\"id\":")))
        assertNull(vm.decodeHomeSnapshot(saved!!.copy(homeJson = "[]")))
    }
}

package com.dradetra.android.jobs

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J4 and realtime: the draw results tab, a draw's detail and history, sports results; new draws arrive by SSE. */
@OptIn(ExperimentalTestApi::class)
class DrawJobTest : JobTest() {
    @Test
    fun drawResultsOpenADetailWithItsHistory() {
        launch()
        tab("开奖")
        tap("体彩竞彩")
        see("马尔默")
        // The World Cup entry shares the tabs' row; only the World Cup view shows its match.
        tap("参与世界杯话题 >")
        see("阿根廷")
        tap("数字彩")
        tap("福彩3D")
        see("福彩3D详情")
        tap("历史开奖 >")
        see("福彩3D历史开奖")
        see("第2026186期")
    }

    @Test
    fun kl8TwentyBallsWrapInsideTheCard() {
        launch()
        tab("开奖")
        see("第2026188期")
        scrollTo(hasText("79"))
        compose.onNode(hasText("79")).assertIsDisplayed()
    }

    @Test
    fun aNewDrawAppearsWithoutRefresh() {
        launch()
        tab("开奖")
        see("第2026188期")
        compose.waitUntil(15_000) { server.openStreams() > 0 }
        server.addDraw("fc3d", "2026189", listOf("1", "2", "3"))
        // The app waits 800 ms to batch events; the paused looper's clock is moved on as time passes.
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.onAllNodes(hasText("第2026189期")).fetchSemanticsNodes().isNotEmpty()
        }
    }
}

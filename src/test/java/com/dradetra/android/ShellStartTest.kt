package com.dradetra.android

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import com.dradetra.android.jobs.JobTest
import org.junit.Test

/** The app starts on the home feed from the stand-in server, and each tab shows its page. */
@OptIn(ExperimentalTestApi::class)
class ShellStartTest : JobTest() {
    @Test
    fun startsOnTheHomeFeedAndOpensEachTab() {
        launch()
        see("大乐透后区冷热复盘")
        tab("方案")
        compose.waitUntilDoesNotExist(hasText("推荐"), 15_000)
        see("数字彩")
        tab("开奖")
        see("体彩竞彩")
        tab("我的")
        see("未登录")
        tab("+")
        see("\u53d1\u5e03\u56fe\u6587")
    }
}

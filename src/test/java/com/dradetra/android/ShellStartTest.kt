package com.dradetra.android

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performClick
import com.dradetra.stub.StubApiServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app starts on the home feed from the stand-in server, and each tab shows its page. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@OptIn(ExperimentalTestApi::class)
class ShellStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun see(text: String) = compose.waitUntilAtLeastOneExists(hasText(text, substring = true), 15_000)

    /** Clicks the bottom bar's tab, not a channel of the same name. */
    private fun tab(label: String) =
        compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    @Test
    fun startsOnTheHomeFeedAndOpensEachTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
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
        } finally {
            activity.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    companion object {
        private val server = StubApiServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val url = server.start()
            System.setProperty("dradetra.apiBaseUrl", url)
            System.setProperty("dradetra.publicBaseUrl", url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("dradetra.apiBaseUrl")
            System.clearProperty("dradetra.publicBaseUrl")
        }
    }
}

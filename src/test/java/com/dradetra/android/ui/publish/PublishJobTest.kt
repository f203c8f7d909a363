package com.dradetra.android.ui.publish

import android.os.Looper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.android.app.AppViewModel
import com.dradetra.android.app.LoadState
import com.dradetra.shared.dto.LoginByPhoneRequestDto
import com.dradetra.stub.StubApiServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J19: an expert picks numbers in the scheme editor and publishes; the scheme lands in their content list. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PublishJobTest {
    @get:Rule
    val compose = createComposeRule()

    private fun idleUntil(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!until()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun publishedSchemeGoesOutForTheIssueOnSaleAndListsUnderTheAuthor() {
        AppRuntime.initialize(ApplicationProvider.getApplicationContext())
        val login = runBlocking { AppRuntime.apiClient.loginByPhone(LoginByPhoneRequestDto("13800000001", "expert123")) }.getOrThrow()
        AppRuntime.updateSession(AppSessionUiModel(userId = login.user.id, token = login.token, phone = "13800000001", role = "expert"))
        val vm = AppViewModel()
        vm.loadHome(forceRefresh = true)
        idleUntil { (vm.homeState.value as? LoadState.Success)?.value?.latestLotteries?.containsKey("fc3d") == true }
        val latest = (vm.homeState.value as LoadState.Success).value.latestLotteries
        val onSale = (latest.getValue("fc3d").issue.toLong() + 1).toString()
        compose.setContent {
            PublishEntrySlice(
                PaddingValues(), {}, vm::createAuthorScheme, {}, {}, login.user.id, "老陈", "expert", null, emptyList(), null,
                { vm.loadMyContent(forceRefresh = true) }, latest,
            )
        }
        compose.onNodeWithText("第${onSale}期 · 当前期").assertExists()
        val list = compose.onNode(hasScrollAction())
        list.performScrollToNode(hasText("3"))
        compose.onAllNodesWithText("3")[0].performClick()
        list.performScrollToNode(hasText("发布方案"))
        compose.onNodeWithText("发布方案").performClick()
        idleUntil {
            (vm.myContentState.value as? LoadState.Success)?.value?.items.orEmpty()
                .any { it.lotteryType == "fc3d" && it.issue == onSale && it.authorId == login.user.id }
        }
    }

    companion object {
        private val server = StubApiServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            System.setProperty("dradetra.apiBaseUrl", server.start())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("dradetra.apiBaseUrl")
        }
    }
}

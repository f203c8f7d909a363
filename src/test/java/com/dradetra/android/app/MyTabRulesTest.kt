/*
 * Checks the My tab's rules through `AppViewModel` and two composables, against a `StubApiServer`
 * started once for the whole class. The server's URL goes into dradetra.apiBaseUrl before any test
 * runs. Each view-model test begins with `signedIn`, which registers a new phone over the API,
 * stores the returned session and builds a fresh view model. It then waits on the relevant state
 * flow with the local `await` overload. The compose tests render the screens directly with fixed
 * data.
 */
package com.dradetra.android.app

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dradetra.android.feature.my.MyFollowsScreen
import com.dradetra.android.feature.my.beanRow
import com.dradetra.shared.dto.CreateOrderRequestDto
import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.MeFollowsDto
import com.dradetra.shared.dto.RegisterByPhoneRequestDto
import com.dradetra.shared.dto.RegistrationAgreementsDto
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.dto.SupportAttachmentInputDto
import com.dradetra.stub.StubApiServer
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The My tab's rules through the view model, against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MyTabRulesTest {
    /**
     * Used only by the tests that render composables.
     */
    @get:Rule
    val compose = createComposeRule()

    private fun signedIn(): AppViewModel {
        // Must run before `AppRuntime.apiClient` is used on the next lines.
        AppRuntime.initialize(ApplicationProvider.getApplicationContext())
        // Worked: the first call gives "13600000001". `seq` lives in the companion, so no two
        // tests register the same phone on the shared server.
        val phone = "136%08d".format(++seq)
        val agreements = RegistrationAgreementsDto(accepted = true, termsVersion = "1", privacyVersion = "1")
        // Registers with accepted agreements and the DRAD2026 code; `getOrThrow` fails the test on
        // any error.
        val response = runBlocking { AppRuntime.apiClient.registerByPhone(RegisterByPhoneRequestDto(phone, "secret1", "DRAD2026", agreements)) }.getOrThrow()
        // The session is stored before the view model is created.
        AppRuntime.updateSession(AppSessionUiModel(userId = response.user.id, token = response.token, phone = phone))
        return AppViewModel()
    }

    /** Runs the main looper (its clock included, for delays) until the state passes. */
    private fun <T> await(flow: StateFlow<T>, until: (T) -> Boolean): T {
        // Returns the flow's value at the moment the condition first holds.
        await { until(flow.value) }
        return flow.value
    }

    @Test
    fun profileCountersCountTrimmedText() {
        // Worked: "  ab " trims to "ab", 2 of 20; "   " trims to nothing, 0 of 60.
        compose.setContent { ProfileNicknameCounter("  ab "); ProfileBioCounter("   ") }
        compose.onNodeWithText("2/20 · 2-20 字").assertExists()
        compose.onNodeWithText("0/60 · 可留空").assertExists()
    }

    @Test
    fun profileSavesKeepTheFieldLimits() {
        val vm = signedIn()
        val session = mutableStateOf(AppRuntime.sessionState.value)
        SaveProfileAction(vm, mutableStateOf(" A "), session).invoke()
        SaveBioAction(vm, mutableStateOf("长".repeat(61)), session).invoke()
        // " A " trims to one character, under the minimum of 2, and 61 characters exceed 60.
        // Neither save starts, so the edit state stays at its default.
        assertEquals(ProfileEditUiState(), vm.profileEditState.value)
        // Trims to three characters, within 2–20, so this save reaches the server and updates the
        // session nickname.
        SaveProfileAction(vm, mutableStateOf(" 新昵称 "), session).invoke()
        await(vm.profileEditState) { !it.saving && it.message != null }
        assertEquals("新昵称", AppRuntime.sessionState.value.nickname)
    }

    @Test
    fun firstSupportMessageOpensTicketAndSecondJoinsIt() {
        val vm = signedIn()
        vm.selectSupportCategory("other")
        vm.updateSupportDraft("无法登录")
        vm.sendSupportMessage()
        // The first send opens a ticket, which must exist once sending ends.
        val ticket = await(vm.supportState) { !it.sending }.ticket!!
        vm.updateSupportDraft("补充说明")
        vm.sendSupportMessage()
        val second = await(vm.supportState) { !it.sending }
        // The second message joins the same ticket instead of opening another.
        assertEquals(ticket.id, second.ticket?.id)
        assertEquals(listOf("无法登录", "补充说明"), second.messages.filter { it.senderType == "user" }.map { it.body })
        // A successful send empties the draft.
        assertEquals("", second.draft)
    }

    @Test
    fun blankSupportDraftIsNotSent() {
        val vm = signedIn()
        vm.selectSupportCategory("other")
        vm.updateSupportDraft("   ")
        vm.sendSupportMessage()
        // Read without waiting: a blank draft is refused at once, with an error and no request.
        val state = vm.supportState.value
        assertFalse(state.sending)
        assertNull(state.ticket)
        assertNotNull(state.sendError)
    }

    @Test
    fun failedSupportSendKeepsTheDraft() {
        val vm = signedIn()
        vm.selectSupportCategory("other")
        vm.updateSupportDraft("附件")
        // This server fails the send with this attachment, so the draft must survive the failure.
        vm.sendSupportMessage(listOf(SupportAttachmentInputDto("a.txt", "text/plain", "aGk=")))
        val state = await(vm.supportState) { !it.sending }
        assertEquals("附件", state.draft)
        assertNotNull(state.sendError)
        assertNull(state.ticket)
    }

    @Test
    fun rechargeSelectsOnlyOfferedAmountsAndPollingEnds() {
        val vm = signedIn()
        vm.loadAlipayRechargePackages()
        val loaded = await(vm.alipayRechargeState) { !it.packagesLoading }
        // Takes an amount the server actually offers.
        val offered = loaded.packages.last().amountCny
        vm.selectAlipayRechargeAmount(offered)
        // 99,999 is not offered, so it is ignored and the earlier choice stays.
        vm.selectAlipayRechargeAmount(99_999)
        assertEquals(offered, vm.alipayRechargeState.value.selectedAmountCny)
        vm.createAlipayAppPayOrder()
        // Waits for the order to be created and the app to be ready to open the payment SDK.
        val order = await(vm.alipayRechargeState) { it.shouldLaunchPayment }.activeOrder!!
        // The stand-in cashier answers unpaid, so polling ends with the order still unpaid.
        vm.handleAlipaySdkResult(order.outTradeNo, "6001")
        val done = await(vm.alipayRechargeState) { !it.isConfirming }
        assertFalse(done.paymentCompleted)
        // The order keeps its CREATED status, and no completion is reported.
        assertEquals("CREATED", done.activeOrder?.status)
    }

    /** Credits 100 red beans and unlocks the seeded 38-bean scheme s101 with them. */
    private fun buyScheme() = runBlocking {
        // Credits the account on the server object directly, then creates and pays the order
        // through the API.
        server.creditRedBeans(AppRuntime.userId!!, 100)
        val order = AppRuntime.apiClient.createOrder(CreateOrderRequestDto(schemeId = "s101", userId = AppRuntime.userId!!)).getOrThrow()
        AppRuntime.apiClient.payOrder(order.id).getOrThrow()
    }

    @Test
    fun purchasedSummaryComesFromTheServer() {
        val vm = signedIn()
        buyScheme()
        // `forceRefresh` makes it reload after the purchase made above.
        vm.loadPurchased(forceRefresh = true)
        val page = (await(vm.purchasedState) { it is LoadState.Success } as LoadState.Success).value
        assertEquals(1, page.results.items.size)
        // Both the item count and the summary total are 1, so the summary reflects this one
        // purchase.
        assertEquals(1, page.results.summary?.totalCount)
    }

    @Test
    fun followsListShowsTheSelectedTab() {
        val scheme = SchemeCardDto(id = "s1", lotteryType = "fc3d", issue = "1", title = "关注的方案", summary = "", preview = "", price = 0, authorId = "a", authorName = "n", status = "published")
        val follows = MeFollowsDto(followedSchemes = listOf(scheme), followedExperts = listOf(ExpertSummaryDto(id = "e1", nickname = "关注的专家")))
        // The trailing lambdas are the screen's callbacks, left empty because only tab switching
        // is checked.
        compose.setContent { MyFollowsScreen(PaddingValues(), LoadState.Success(MyFollowsUiModel(follows)), MyFollowsActionUiState(), {}, {}, {}, {}, {}, {}, {}) }
        compose.onNodeWithText("关注的方案").assertExists()
        compose.onNodeWithText("关注的专家").assertDoesNotExist()
        // The experts tab label carries its count, one followed expert.
        compose.onNodeWithText("专家 1").performClick()
        compose.onNodeWithText("关注的专家").assertExists()
        compose.onNodeWithText("关注的方案").assertDoesNotExist()
    }

    @Test
    fun beanLedgerShowsSignedRowsAndTheBalance() {
        val vm = signedIn()
        buyScheme()
        // The ledger's balance is the one the my page loaded.
        vm.loadMy(forceRefresh = true)
        // Reads the balance the My page loaded, for comparison with the ledger.
        val profile = (await(vm.myState) { it is LoadState.Success } as LoadState.Success).value.overview.profile
        vm.loadRedBeanLedger(forceRefresh = true)
        val ledger = (await(vm.redBeanLedgerState) { it is LoadState.Success } as LoadState.Success).value
        // Newest first: the 38-bean purchase, then the 100-bean credit, each with its sign.
        assertEquals(listOf("-38", "+100"), ledger.items.map { beanRow(it).amount })
        assertEquals(profile.redBeanBalance, ledger.balance)
    }

    /**
     * Shared by every test in the class. `seq` keeps counting across tests, so phones never
     * repeat.
     */
    companion object {
        private val server = StubApiServer()
        private var seq = 0

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // `start` returns the base URL that `AppRuntime` reads from this property.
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

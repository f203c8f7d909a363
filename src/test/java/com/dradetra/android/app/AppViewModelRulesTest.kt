/*
 * All tests share one server, started once for the class, and one phone counter, so each test
 * signs up its own user and the accounts never collide. Each view model a test creates is
 * recorded, so the @After step can reach it. Tests drive the view model, then poll its state flows
 * with await, which advances the main looper until the expected state appears.
 */
package com.dradetra.android.app

import androidx.test.core.app.ApplicationProvider
import com.dradetra.shared.dto.RegisterByPhoneRequestDto
import com.dradetra.shared.dto.RegistrationAgreementsDto
import com.dradetra.stub.StubApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The view model's session, unlock and realtime rules, against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AppViewModelRulesTest {
    /**
     * Holds every view model the tests create, so closeStreams can call setAppForeground(false) on
     * each one after the test.
     */
    private val vms = mutableListOf<AppViewModel>()

    /** Registers a fresh phone on the server (not through the view model) and returns it. */
    private fun registered(): String {
        // AppRuntime must be initialized before its apiClient is used on the next lines.
        AppRuntime.initialize(ApplicationProvider.getApplicationContext())
        // The format pads the counter to eight digits, so the first call gives 13700000001 and the
        // second gives 13700000002. Because seq lives in the companion, the numbers stay unique
        // across all tests of the class.
        val phone = "137%08d".format(++seq)
        val agreements = RegistrationAgreementsDto(accepted = true, termsVersion = "1", privacyVersion = "1")
        // getOrThrow makes a failed registration fail the test here rather than later at login.
        runBlocking { AppRuntime.apiClient.registerByPhone(RegisterByPhoneRequestDto(phone, "secret1", "DRAD2026", agreements)) }.getOrThrow()
        return phone
    }

    private fun signedIn(): AppViewModel {
        val phone = registered()
        val vm = AppViewModel().also { vms += it }
        vm.authenticateByPhone(AuthMode.Login, phone, "secret1", "")
        await { vm.authState.value is LoadState.Success }
        return vm
    }

    @After
    fun closeStreams() = vms.forEach { it.setAppForeground(false) }

    @Test
    fun loginSetsTheSessionAndLaterCallsCarryTheToken() {
        val vm = signedIn()
        val session = AppRuntime.sessionState.value
        assertTrue(session.isAuthenticated)
        // The user id in the session must equal the one the server stores for that phone.
        assertEquals(server.userIdByPhone(session.phone), session.userId)
        vm.loadMy(forceRefresh = true)
        // The wait ends on any non-loading state, so an error reaches the cast below as a
        // ClassCastException instead of a timeout.
        await { vm.myState.value !is LoadState.Loading }
        val my = (vm.myState.value as LoadState.Success).value
        assertEquals(session.userId, my.overview.profile.id)
    }

    @Test
    fun unauthorizedAnswerEndsTheSession() {
        val vm = signedIn()
        // Only the token is replaced and the rest of the session is kept, so the next call that
        // needs sign-in is answered as unauthorized.
        AppRuntime.updateSession(AppRuntime.sessionState.value.copy(token = "bad-token"))
        vm.loadMy(forceRefresh = true)
        await { vm.authState.value is LoadState.Error }
        assertFalse(AppRuntime.sessionState.value.isAuthenticated)
        // After the session ends, myState returns to Idle rather than holding an error.
        assertEquals(LoadState.Idle, vm.myState.value)
    }

    /** Opens the scheme and taps unlock; returns the flow state once the order-then-pay run ends. */
    private fun unlock(vm: AppViewModel, schemeId: String): UnlockFlowState {
        vm.loadSchemeDetail(schemeId)
        await { vm.schemeDetailState.value is LoadState.Success }
        vm.unlockCurrentScheme()
        // isUnlocking turning false marks the end of the order-and-pay run, so the flow state read
        // next is final.
        await { !vm.isUnlocking.value }
        return vm.unlockFlowState.value
    }

    @Test
    fun paidSchemeWithEnoughBeansUnlocks() {
        val vm = signedIn()
        server.creditRedBeans(AppRuntime.userId!!, 100)
        // Either final state counts as a successful unlock; the scheme's unlocked flag is then
        // awaited separately.
        assertTrue(unlock(vm, "s101") in setOf(UnlockFlowState.Paid, UnlockFlowState.Unlocked))
        await { (vm.schemeDetailState.value as? LoadState.Success)?.value?.detail?.unlocked == true }
    }

    @Test
    fun paidSchemeWithTooFewBeansOffersRecharge() {
        val vm = signedIn()
        server.creditRedBeans(AppRuntime.userId!!, 10)
        // With 10 beans credited, the payment for s103 must fail on balance and leave the flow in
        // InsufficientBalance.
        assertEquals(UnlockFlowState.InsufficientBalance, unlock(vm, "s103"))
        assertEquals("支付失败：余额不足，请先补足后再解锁", vm.unlockMessage.value)
    }

    @Test
    fun newDrawTopicReloadsTheDraws() {
        AppRuntime.initialize(ApplicationProvider.getApplicationContext())
        val streams = server.openStreams()
        val vm = AppViewModel().also { vms += it }
        vm.onLotteryScreenVisible()
        // Waits until a new SSE stream has opened (the count rose above its earlier value) and
        // issue 2026188 has loaded. Only then does addDraw run, so a connected listener receives
        // the event.
        await { server.openStreams() > streams && vm.lotteryState.value.draws.any { it.issue == "2026188" } }
        // pl5: no seeded scheme waits on this issue, so the other tests' sales stay open.
        server.addDraw("pl5", "2026189", listOf("1", "2", "3", "4", "5"))
        await { vm.lotteryState.value.draws.any { it.issue == "2026189" } }
    }

    @Test
    fun feedCategoriesAndRankingsNormalise() {
        // Surrounding spaces and letter case are ignored, so " 3D " becomes fc3d. Unknown values
        // fall back to a default: "unknown" gives fc3d, 网球 gives sports and "hot" gives all.
        assertEquals("fc3d", normalizeLotteryFeedCategory(" 3D "))
        assertEquals("tc6plus", normalizeLotteryFeedCategory("6+"))
        assertEquals("fc3d", normalizeLotteryFeedCategory("unknown"))
        assertEquals("jclq", normalizeSportsFeedCategory("篮球"))
        assertEquals("sports", normalizeSportsFeedCategory("网球"))
        assertEquals("heat", normalizeSchemeRanking(" HEAT "))
        assertEquals("all", normalizeSchemeRanking("hot"))
    }

    companion object {
        /**
         * One server serves the whole class, so users, beans and draws added by one test remain
         * for the tests that run after it.
         */
        private val server = StubApiServer()
        private var seq = 0

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Only the API base URL is set here, not the public one.
            System.setProperty("dradetra.apiBaseUrl", server.start())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            // Clearing the property keeps the stopped server's URL from reaching later test
            // classes in the same JVM.
            System.clearProperty("dradetra.apiBaseUrl")
        }
    }
}

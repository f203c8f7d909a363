package com.dradetra.android.jobs

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.dradetra.android.MainActivity
import com.dradetra.android.app.AppRuntime
import com.dradetra.shared.api.AndroidHttpUrlConnectionTransport
import com.dradetra.shared.api.SimpleDradetraApiClient
import com.dradetra.shared.dto.CreateOrderRequestDto
import com.dradetra.shared.dto.LoginByPhoneRequestDto
import com.dradetra.stub.StubApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * A job run as a user runs it: MainActivity under Robolectric, pointed at a fresh stand-in server,
 * driven by taps and typing; checks what the screen shows and what the server holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w400dp-h800dp")
@OptIn(ExperimentalTestApi::class)
abstract class JobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val server = StubApiServer()
    protected var activity: ActivityController<MainActivity>? = null

    @Before
    fun startServer() {
        val url = server.start()
        System.setProperty("dradetra.apiBaseUrl", url)
        System.setProperty("dradetra.publicBaseUrl", url)
    }

    @After
    fun stopApp() {
        activity?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("dradetra.apiBaseUrl")
        System.clearProperty("dradetra.publicBaseUrl")
    }

    /** Starts the app, with a launch URI when given (a deep link). */
    protected fun launch(uri: String? = null) {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.dradetra.android", MainActivity::class.java.name)
        if (uri != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri))
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    protected fun see(text: String, timeoutMs: Long = 15_000) = try {
        compose.waitUntilAtLeastOneExists(hasText(text, substring = true), timeoutMs)
    } catch (e: Throwable) {
        throw AssertionError("'$text' is not on the screen, which shows: ${screenTexts()}", e)
    }

    protected fun screenTexts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } } +
            compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().map { "[${it.config[SemanticsProperties.EditableText]}]" }

    protected fun gone(text: String, timeoutMs: Long = 15_000) =
        compose.waitUntilDoesNotExist(hasText(text, substring = true), timeoutMs)

    /** The first clickable node showing the text, scrolled into view when a list holds it. */
    protected fun tap(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        val matcher = hasText(text, substring = substring) and hasClickAction()
        // The text may show before its clickable node (a list still loading), or lie further down a list.
        compose.waitUntil(15_000) {
            compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() || runCatching { scrollTo(matcher) }.isSuccess
        }
        return compose.onAllNodes(matcher).onFirst().also { click(it) }
    }

    /** Scrolls the node into view where a scrolling parent holds it, then taps it. */
    protected fun click(node: SemanticsNodeInteraction) {
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    protected fun scrollTo(matcher: SemanticsMatcher) {
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(matcher)
    }

    /** Swipes the page's list up from its middle, as a user does to reach rows under the bottom bar. */
    protected fun swipeUpList() {
        compose.onAllNodes(hasScrollToIndexAction()).onFirst()
            .performTouchInput { swipeUp(startY = centerY, endY = top) }
        compose.waitForIdle()
    }

    /** The text the last share put in the system chooser. */
    protected fun sharedText(): String {
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
    }

    /** The system back key. */
    protected fun back() = compose.runOnUiThread { activity!!.get().onBackPressedDispatcher.onBackPressed() }

    /** Clicks the bottom bar's tab, not a channel of the same name. */
    protected fun tab(label: String) =
        compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    /** Types into the text field that shows the placeholder or label. */
    protected fun type(placeholder: String, value: String) {
        compose.waitUntilAtLeastOneExists(hasSetTextAction() and hasText(placeholder, substring = true), 15_000)
        compose.onAllNodes(hasSetTextAction() and hasText(placeholder, substring = true)).onFirst().performTextInput(value)
    }

    /** The user, signed in on a client of its own (the app's session stays as it is), is credited the beans and buys the scheme. */
    protected fun buyOnOwnClient(phone: String, password: String, schemeId: String, beans: Int) = runBlocking {
        val url = AppRuntime.apiBaseUrl
        val login = SimpleDradetraApiClient(url, AndroidHttpUrlConnectionTransport()).loginByPhone(LoginByPhoneRequestDto(phone, password))
        val api = SimpleDradetraApiClient(url, AndroidHttpUrlConnectionTransport(), authTokenProvider = { login.getOrThrow().token })
        val userId = server.userIdByPhone(phone)!!
        server.creditRedBeans(userId, beans)
        api.payOrder(api.createOrder(CreateOrderRequestDto(schemeId, userId)).getOrThrow().id).getOrThrow()
    }

    /** Signs in from the My tab's prompt with the login form, as a user does. */
    protected fun logIn(phone: String, password: String) {
        tab("我的")
        tap("登录")
        type("请输入手机号", phone)
        type("请输入密码", password)
        click(compose.onAllNodes(hasText("登录") and hasClickAction()).onLast())
        see("退出登录")
    }
}

/*
 * Sends JSON requests to `DradetraBridge.postMessage` and reads each reply the bridge evaluates in
 * a `WebView` attached to a Robolectric activity. The navigation, auth and share providers answer
 * with fixed results, and navigation records the params it receives. `answer` builds a new bridge
 * for each call with the allowed action set. It then idles the main looper until the WebView's
 * last evaluated script changes, and returns the JSON line after "data: ".
 */
package com.dradetra.android.bridge

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DradetraBridgeTest {
    // Answers are posted to the WebView, so it must be attached to a window.
    private val activity = Robolectric.buildActivity(Activity::class.java).setup()
    /**
     * Setting it as the content view attaches it to the activity's window.
     */
    private val webView = WebView(activity.get()).also { activity.get().setContentView(it) }
    /**
     * Set only by `openNativePage`, to check which params the bridge passes on.
     */
    private var nativeParams: Map<String, Any?>? = null

    private val navigation = object : NavigationProvider {
        override suspend fun openNativePage(page: String, params: Map<String, Any?>) =
            NavigationResult(success = true).also { nativeParams = params }
        // Always refuses, so the bridge must relay `NAV_ORIGIN_BLOCKED` as the error code.
        override suspend fun openWebPage(url: String, title: String?, openInBrowser: Boolean) =
            NavigationResult(success = false, errorCode = "NAV_ORIGIN_BLOCKED")
        override suspend fun closeWebView() = NavigationResult(success = true)
        override suspend fun setNativeNavVisible(visible: Boolean) = NavigationResult(success = true)
    }
    private val auth = object : AuthProvider {
        override suspend fun getToken(refresh: Boolean) = AuthResult(success = true, token = "t1", expiresAt = 99L)
        // Always denied, so the bridge's error path is what gets checked.
        override suspend fun handoff(token: String, direction: String) =
            AuthResult(success = false, errorCode = "AUTH_HANDOFF_DENIED", errorMessage = "denied")
    }
    private val share = object : ShareProvider {
        override suspend fun openShare(title: String, description: String?, imageUrl: String?, url: String) =
            ShareResult(success = true, shared = true, platform = "system")
    }
    /**
     * Every action the tests post; it is the default allow list for `answer`.
     */
    private val allActions = setOf(
        "auth.getToken", "auth.handoff", "navigation.openNative", "navigation.openWeb", "navigation.closeWebView",
        "share.open", "analytics.track", "payment.reserve", "ui.setNativeNavVisible",
    )

    private fun answer(action: String, payload: String = "{}", allowed: Set<String> = allActions): String {
        val bridge = DradetraBridge(webView, auth, navigation, share, WebFallbackAnalyticsProvider, allowed)
        // The WebView is shared across calls, so the reply is detected as a change from this
        // earlier script.
        val before = shadowOf(webView).lastEvaluatedJavascript
        bridge.postMessage("""{"action":"$action","payload":$payload,"requestId":"r1","version":"1"}""")
        // Polls up to 200 times, idling the looper and sleeping 10 ms each round, because the
        // bridge may answer from another thread.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val script = shadowOf(webView).lastEvaluatedJavascript
            // Keeps only the text between "data: " and the next newline, which is the reply's
            // JSON.
            if (script != null && script != before) return script.substringAfter("data: ").substringBefore("\n")
            Thread.sleep(10)
        }
        error("no answer to $action")
    }

    @After
    fun tearDown() {
        activity.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun answersEachAction() {
        // The token and `expiresAt` come straight from the auth provider, and the `requestId` is
        // echoed back.
        assertEquals("""{"ok":true,"payload":{"token":"t1","expiresAt":99},"requestId":"r1"}""", answer("auth.getToken"))
        assertTrue(answer("auth.handoff", """{"token":"x","direction":"web-to-native"}""").contains(""""code":"AUTH_HANDOFF_DENIED""""))
        assertTrue(answer("navigation.openNative", """{"page":"home"}""").contains(""""opened":true"""))
        // A payload with only `page` reaches the provider with empty params; `page` is passed
        // separately.
        assertEquals(emptyMap<String, Any?>(), nativeParams)
        assertTrue(answer("navigation.openWeb", """{"url":"https://x.example/a"}""").contains(""""code":"NAV_ORIGIN_BLOCKED""""))
        assertTrue(answer("navigation.closeWebView").contains(""""closed":true"""))
        assertTrue(answer("share.open", """{"title":"t","url":"https://x.example"}""").contains(""""platform":"system""""))
        assertTrue(answer("analytics.track", """{"event":"view"}""").contains(""""tracked":true"""))
        // `payment.reserve` is allowed, yet it answers `PAYMENT_NOT_AVAILABLE` without calling any
        // provider.
        assertTrue(answer("payment.reserve").contains(""""code":"PAYMENT_NOT_AVAILABLE""""))
        assertTrue(answer("ui.setNativeNavVisible", """{"visible":false}""").contains(""""ok":true"""))
    }

    @Test
    fun refusesActionsOutsideThePagePolicy() {
        // Only `analytics.track` is allowed here, so `auth.getToken` is refused before any
        // provider is asked.
        assertTrue(answer("auth.getToken", allowed = setOf("analytics.track")).contains(""""code":"BRIDGE_ACTION_NOT_ALLOWED""""))
    }
}

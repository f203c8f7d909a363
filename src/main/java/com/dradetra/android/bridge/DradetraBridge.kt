/*
 * Bridges page JavaScript to native providers: a WebView JavaScript interface receives JSON
 * requests, checks each action against an allow-list, runs the matching provider call and sends
 * the result back as a window 'message' event. A request flows from postMessage into a
 * main-dispatched coroutine, through handleRequest to one handler, and then to sendResponse, which
 * queues script evaluation on the WebView. Each handler switches to either the IO or the Main
 * dispatcher for its provider call. Failures are caught at two levels. Parse errors become error
 * responses in postMessage, and handler errors become error responses in handleRequest, so every
 * handled call still produces a response tagged with a requestId. getCapabilities is the only
 * synchronous entry point and lets the page learn the allowed actions before sending any request.
 */
package com.dradetra.android.bridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 宿主侧 Bridge 核心
 * 负责接收 JS 调用、分发到对应 Provider、返回结果
 */
class DradetraBridge(
    private val webView: WebView,
    private val authProvider: AuthProvider,
    private val navigationProvider: NavigationProvider,
    private val shareProvider: ShareProvider,
    private val analyticsProvider: AnalyticsProvider,
    private val allowedActions: Set<String>
) {
    /**
     * One Gson instance does all the work here: parsing whole requests and their payloads,
     * serializing responses, and building the capabilities string.
     */
    private val gson = Gson()
    /**
     * postMessage launches each request in this scope, so dispatch and response building start on
     * the main thread. Handlers then hop to other dispatchers as they need.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    companion object {
        private const val BRIDGE_NAME = "DradetraBridge"
        // Reported to JavaScript as the "version" field of getCapabilities.
        private const val BRIDGE_VERSION = "1.0.0"
    }

    /**
     * 获取能力探测信息
     */
    @JavascriptInterface
    fun getCapabilities(): String {
        // Sorting gives a stable order whatever the set's iteration order. For example,
        // {"share.open", "auth.getToken"} is reported as ["auth.getToken", "share.open"].
        val capabilities = mapOf(
            "available" to true,
            "supportedActions" to allowedActions.sorted(),
            "version" to BRIDGE_VERSION
        )
        // The map is returned as a JSON string, so the page must parse it itself. No coroutine is
        // involved, so the answer is immediate.
        return gson.toJson(capabilities)
    }

    /**
     * JS 调用入口
     * @param requestJson BridgeRequest 的 JSON 字符串
     */
    @JavascriptInterface
    fun postMessage(requestJson: String) {
        // Calls through a JavaScript interface arrive on a WebView background thread. The work is
        // moved into a main-dispatched coroutine, and postMessage returns at once. Handlers
        // suspend, so responses can come back in a different order from the calls. JavaScript must
        // match them by requestId.
        scope.launch {
            try {
                // Malformed JSON throws here and is caught by the outer block below.
                val request = gson.fromJson(requestJson, BridgeRequest::class.java)
                val response = handleRequest(request)
                sendResponse(response)
            } catch (e: Exception) {
                // Parsing failed, so no typed request exists. The id is recovered from the raw
                // string instead, letting the page still match this error to its call.
                val errorResponse = BridgeResponse(
                    ok = false,
                    payload = null,
                    error = BridgeError(
                        code = "BRIDGE_INTERNAL_ERROR",
                        message = e.message ?: "Unknown error"
                    ),
                    requestId = extractRequestId(requestJson)
                )
                sendResponse(errorResponse)
            }
        }
    }

    /**
     * 处理请求
     */
    private suspend fun handleRequest(request: BridgeRequest): BridgeResponse {
        // 检查动作是否允许
        if (!allowedActions.contains(request.action)) {
            // The allow-list is checked before dispatch. An action the when below knows but the
            // set lacks gets BRIDGE_ACTION_NOT_ALLOWED. An allowed action the when does not know
            // gets BRIDGE_UNSUPPORTED_ACTION.
            return BridgeResponse(
                ok = false,
                payload = null,
                error = BridgeError(
                    code = "BRIDGE_ACTION_NOT_ALLOWED",
                    message = "当前页面不允许调用该原生能力"
                ),
                requestId = request.requestId
            )
        }

        // withContext rethrows exceptions from the handlers. This catch turns payload-parsing or
        // provider failures into BRIDGE_INTERNAL_ERROR while keeping the request's own id.
        return try {
            when (request.action) {
                "auth.getToken" -> handleAuthGetToken(request)
                "auth.handoff" -> handleAuthHandoff(request)
                "navigation.openNative" -> handleNavigationOpenNative(request)
                "navigation.openWeb" -> handleNavigationOpenWeb(request)
                "navigation.closeWebView" -> handleNavigationCloseWebView(request)
                "share.open" -> handleShareOpen(request)
                "analytics.track" -> handleAnalyticsTrack(request)
                "payment.reserve" -> handlePaymentReserve(request)
                "ui.setNativeNavVisible" -> handleUISetNavVisible(request)
                else -> BridgeResponse(
                    ok = false,
                    payload = null,
                    error = BridgeError(
                        code = "BRIDGE_UNSUPPORTED_ACTION",
                        message = "Unsupported action: ${request.action}"
                    ),
                    requestId = request.requestId
                )
            }
        } catch (e: Exception) {
            BridgeResponse(
                ok = false,
                payload = null,
                error = BridgeError(
                    code = "BRIDGE_INTERNAL_ERROR",
                    message = e.message ?: "Unknown error"
                ),
                requestId = request.requestId
            )
        }
    }

    private suspend fun handleAuthGetToken(request: BridgeRequest): BridgeResponse {
        // The token lookup runs on the IO dispatcher. The response is built there too and returned
        // to the caller's context.
        return withContext(Dispatchers.IO) {
            val payload = gson.fromJson(request.payload, AuthGetTokenPayload::class.java)
            // A missing refresh flag counts as false. For example, a payload of {} asks for the
            // token without a refresh.
            val refresh = payload.refresh ?: false
            val result = authProvider.getToken(refresh)

            // On success the page receives token and expiresAt. On failure it gets the provider's
            // code and message, or the defaults when those are null.
            if (result.success) {
                BridgeResponse(
                    ok = true,
                    payload = mapOf(
                        "token" to result.token,
                        "expiresAt" to result.expiresAt
                    ),
                    requestId = request.requestId
                )
            } else {
                BridgeResponse(
                    ok = false,
                    payload = null,
                    error = BridgeError(
                        code = result.errorCode ?: "AUTH_FAILED",
                        message = result.errorMessage ?: "Failed to get token"
                    ),
                    requestId = request.requestId
                )
            }
        }
    }

    private suspend fun handleAuthHandoff(request: BridgeRequest): BridgeResponse {
        // The token and direction are passed to the provider unchanged.
        return withContext(Dispatchers.IO) {
            val payload = gson.fromJson(request.payload, AuthHandoffPayload::class.java)
            val result = authProvider.handoff(payload.token, payload.direction)

            // ok mirrors result.success, and payload and error are mutually exclusive. This
            // success/error shape is repeated by the navigation, share and analytics handlers.
            BridgeResponse(
                ok = result.success,
                payload = if (result.success) mapOf("success" to true) else null,
                error = if (!result.success) {
                    BridgeError(
                        code = result.errorCode ?: "AUTH_HANDOFF_FAILED",
                        message = result.errorMessage ?: "Handoff failed"
                    )
                } else null,
                requestId = request.requestId
            )
        }
    }

    private suspend fun handleShareOpen(request: BridgeRequest): BridgeResponse {
        // The share provider is invoked on the main thread.
        return withContext(Dispatchers.Main) {
            val payload = gson.fromJson(request.payload, ShareOpenPayload::class.java)
            val result = shareProvider.openShare(
                payload.title,
                payload.description,
                payload.imageUrl,
                payload.url
            )

            BridgeResponse(
                ok = result.success,
                payload = if (result.success) {
                    // shared and platform are copied from the provider result as they are, even if
                    // null.
                    mapOf(
                        "shared" to result.shared,
                        "platform" to result.platform
                    )
                } else null,
                error = if (!result.success) {
                    BridgeError(
                        code = result.errorCode ?: "SHARE_FAILED",
                        message = result.errorMessage ?: "Share failed"
                    )
                } else null,
                requestId = request.requestId
            )
        }
    }

    /**
     * Returns PAYMENT_NOT_AVAILABLE for any payload, even when "payment.reserve" is in the
     * allow-list.
     */
    private suspend fun handlePaymentReserve(request: BridgeRequest): BridgeResponse {
        // 占位实现
        return BridgeResponse(
            ok = false,
            payload = null,
            error = BridgeError(
                code = "PAYMENT_NOT_AVAILABLE",
                message = "当前页面不提供支付能力"
            ),
            requestId = request.requestId
        )
    }

    private suspend fun handleNavigationOpenNative(request: BridgeRequest): BridgeResponse {
        return withContext(Dispatchers.Main) {
            val payload = gson.fromJson(request.payload, NavigationOpenNativePayload::class.java)
            // A null params map is replaced by an empty map, so the provider never receives null
            // here.
            val result = navigationProvider.openNativePage(payload.page, payload.params.orEmpty())

            BridgeResponse(
                ok = result.success,
                payload = if (result.success) mapOf("opened" to true) else null,
                error = if (!result.success) {
                    BridgeError(
                        code = result.errorCode ?: "NAV_OPEN_FAILED",
                        message = result.errorMessage ?: "Failed to open page"
                    )
                } else null,
                requestId = request.requestId
            )
        }
    }

    private suspend fun handleNavigationOpenWeb(request: BridgeRequest): BridgeResponse {
        return withContext(Dispatchers.Main) {
            val payload = gson.fromJson(request.payload, NavigationOpenWebPayload::class.java)
            // Unless the page asks for it, openInBrowser is false, and the provider is called with
            // false.
            val openInBrowser = payload.openInBrowser ?: false
            val result = navigationProvider.openWebPage(payload.url, payload.title, openInBrowser)

            BridgeResponse(
                ok = result.success,
                payload = if (result.success) mapOf("opened" to true) else null,
                error = if (!result.success) {
                    BridgeError(
                        code = result.errorCode ?: "NAV_OPEN_FAILED",
                        message = result.errorMessage ?: "Failed to open page"
                    )
                } else null,
                requestId = request.requestId
            )
        }
    }

    private suspend fun handleNavigationCloseWebView(request: BridgeRequest): BridgeResponse {
        return withContext(Dispatchers.Main) {
            // This action reads no payload, so any payload sent with it is ignored.
            val result = navigationProvider.closeWebView()

            BridgeResponse(
                ok = result.success,
                payload = if (result.success) mapOf("closed" to true) else null,
                error = if (!result.success) {
                    BridgeError(
                        code = result.errorCode ?: "NAV_CLOSE_FAILED",
                        message = result.errorMessage ?: "Failed to close"
                    )
                } else null,
                requestId = request.requestId
            )
        }
    }

    private suspend fun handleUISetNavVisible(request: BridgeRequest): BridgeResponse {
        return withContext(Dispatchers.Main) {
            val payload = gson.fromJson(request.payload, UISetNavVisiblePayload::class.java)
            val result = navigationProvider.setNativeNavVisible(payload.visible)

            BridgeResponse(
                ok = result.success,
                payload = if (result.success) mapOf("success" to true) else null,
                error = if (!result.success) {
                    // The error code and message are fixed here, not taken from the provider
                    // result.
                    BridgeError(
                        code = "UI_SET_NAV_FAILED",
                        message = "Failed to set nav visibility"
                    )
                } else null,
                requestId = request.requestId
            )
        }
    }

    private suspend fun handleAnalyticsTrack(request: BridgeRequest): BridgeResponse {
        return withContext(Dispatchers.IO) {
            // Analytics tracking runs on the IO dispatcher, like the auth handlers.
            val payload = gson.fromJson(request.payload, AnalyticsTrackPayload::class.java)
            // Null properties become an empty map before the provider call.
            val result = analyticsProvider.track(payload.event, payload.properties.orEmpty())

            BridgeResponse(
                ok = result.success,
                payload = if (result.success) mapOf("tracked" to true) else null,
                error = if (!result.success) {
                    // As with nav visibility, every tracking failure reports the same fixed code
                    // and message.
                    BridgeError(
                        code = "ANALYTICS_TRACK_FAILED",
                        message = "Failed to track event"
                    )
                } else null,
                requestId = request.requestId
            )
        }
    }

    /**
     * 将响应发送回 JS
     */
    private fun sendResponse(response: BridgeResponse) {
        // The JSON is inserted into the script as a JavaScript object literal. Listeners therefore
        // read event.data as an object, not as a string they must parse.
        val json = gson.toJson(response)
        val script = """
            (function() {
                const event = new MessageEvent('message', {
                    data: $json
                });
                window.dispatchEvent(event);
            })();
        """.trimIndent()

        // evaluateJavascript must run on the WebView's UI thread, so the script is queued with
        // post. The null callback means the script's return value is ignored.
        webView.post {
            webView.evaluateJavascript(script, null)
        }
    }

    /**
     * 从请求 JSON 中提取 requestId（用于错误响应）
     */
    private fun extractRequestId(json: String): String {
        // Returns "unknown" when the string cannot be parsed, lacks requestId, or holds a
        // requestId that asString cannot read. Any exception falls back the same way.
        return try {
            val jsonObject = gson.fromJson(json, JsonObject::class.java)
            jsonObject.get("requestId")?.asString ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
    }
}

/*
 * Shows a web page from the app's public base URL inside a Compose-hosted WebView, for a short
 * list of known routes. WebFallbackView turns the path into a URL tagged source=app-fallback and
 * picks a per-route policy of allowed bridge actions, path prefixes and page features. It then
 * builds one WebView for each URL, origin set and policy. Before each load,
 * prepareWebSessionCookies writes or clears a session cookie for every distinct origin, and only
 * after that is loadUrl called. WebViewClient callbacks drive a Loading, Ready or Error state,
 * which puts a spinner or a retry card over the page.
 */
package com.dradetra.android.bridge

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.ui.components.HlmCard
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

@Composable
fun WebFallbackView(
  webPath: String,
  modifier: Modifier = Modifier,
  baseUrl: String = AppRuntime.publicBaseUrl,
  onBack: (() -> Unit)? = null,
) {
  val context = LocalContext.current
  // Holds the WebView's pending file-chooser callback from onShowFileChooser until the picker
  // returns. A callback still unanswered is answered with null before it is replaced, and again on
  // dispose.
  val filePathCallbackRef = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
  val fileChooserLauncher = rememberLauncherForActivityResult(
    ActivityResultContracts.GetMultipleContents(),
  ) { uris ->
    filePathCallbackRef.value?.onReceiveValue(uris.toTypedArray())
    filePathCallbackRef.value = null
  }

  // Null when webPath does not start with a single slash or baseUrl has no origin. For example,
  // "//host/x" gives null.
  val url = remember(webPath, baseUrl) { resolveFallbackUrl(baseUrl, webPath) }
  // Null for any path outside the three known routes. The query is ignored, so
  // "/my/withdrawals?tab=1" still matches.
  val routePolicy = remember(webPath) { fallbackRoutePolicy(webPath) }
  val allowedOrigins = remember(baseUrl) {
    // Only the base URL's own origin is allowed. An unparseable baseUrl leaves the set empty.
    setOfNotNull(normalizeOrigin(baseUrl))
  }
  // Recreated for each URL. It starts as Error unless both the URL and the route policy resolved.
  val loadState = remember(url) {
    mutableStateOf<WebFallbackLoadState>(
      if (url != null && routePolicy != null) WebFallbackLoadState.Loading else WebFallbackLoadState.Error("页面地址不可用"),
    )
  }

  // Rebuilt whenever the URL, origin set or policy changes. A missing policy becomes one with no
  // actions, no prefixes and no file chooser.
  val webView = remember(url, allowedOrigins, routePolicy) {
    createWebView(
      context = context,
      allowedOrigins = allowedOrigins,
      routePolicy = routePolicy ?: FallbackRoutePolicy(emptySet(), emptySet(), false),
      onBackRequested = { onBack?.invoke() },
      onPageStarted = { loadState.value = WebFallbackLoadState.Loading },
      onPageFinished = {
        if (loadState.value !is WebFallbackLoadState.Error) {
          // An error reported during the load stays on screen, because onPageFinished still fires
          // after onReceivedError.
          loadState.value = WebFallbackLoadState.Ready
        }
      },
      onPageError = { loadState.value = WebFallbackLoadState.Error(it) },
      onFileChooser = { callback, accept ->
        filePathCallbackRef.value?.onReceiveValue(null)
        filePathCallbackRef.value = callback
        fileChooserLauncher.launch(accept.ifBlank { "image/*" })
      },
    )
  }

  // Back is only intercepted when a close handler exists. Page history is walked first, and the
  // handler runs only once the WebView has no history left.
  BackHandler(enabled = onBack != null) {
    if (webView.canGoBack()) {
      webView.goBack()
    } else {
      onBack?.invoke()
    }
  }

  DisposableEffect(webView, url) {
    // Set on dispose, so a cookie write that finishes after the WebView is destroyed does not call
    // loadUrl on it.
    var disposed = false
    if (url != null) {
      // The page loads only after cookies for both the page URL and the base URL are written, so
      // the first request already carries the session.
      prepareWebSessionCookies(
        view = webView,
        cookieUrls = setOf(url, baseUrl),
        onComplete = {
          if (!disposed) {
            webView.loadUrl(url)
          }
        },
      )
    }
    onDispose {
      disposed = true
      // Answers any open file chooser with null before destroy, so the page is not left waiting
      // for a result.
      filePathCallbackRef.value?.onReceiveValue(null)
      filePathCallbackRef.value = null
      webView.destroy()
    }
  }

  Box(
    modifier = modifier
      .fillMaxSize()
      .background(DradeTraColors.surface),
    contentAlignment = Alignment.TopStart,
  ) {
    // Keyed on the WebView, so a new one replaces the destroyed one on screen.
    key(webView) {
      AndroidView(
        factory = { webView },
        modifier = Modifier.fillMaxSize(),
      )
    }

    // These overlays are drawn above the WebView inside the Box. Ready draws nothing, which leaves
    // the page visible.
    when (val state = loadState.value) {
      WebFallbackLoadState.Loading -> {
        CircularProgressIndicator(
          modifier = Modifier
            .align(Alignment.Center)
            .size(24.dp),
          color = DradeTraColors.brand,
          strokeWidth = 2.dp,
        )
      }

      is WebFallbackLoadState.Error -> {
        HlmCard(
          modifier = Modifier
            .align(Alignment.Center)
            .padding(16.dp),
        ) {
          Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
          ) {
            Text("暂时打不开页面", color = DradeTraColors.neutralStrong)
            Text(state.message, color = DradeTraColors.neutral)
            Text(
              "重新加载 >",
              color = DradeTraColors.brand,
              modifier = Modifier.debounceClickable {
                // Retry does nothing when the URL never resolved. Otherwise it reruns the cookie
                // step before reloading, so the current session state is applied.
                url?.let {
                  loadState.value = WebFallbackLoadState.Loading
                  prepareWebSessionCookies(
                    view = webView,
                    cookieUrls = setOf(it, baseUrl),
                    onComplete = { webView.loadUrl(it) },
                  )
                }
              },
            )
          }
        }
      }

      WebFallbackLoadState.Ready -> Unit
    }
  }
}

/**
 * Passes the same origins and path prefixes to both the navigation provider and the bridge setup.
 * It then routes page start, finish and main-frame errors to the caller's callbacks and applies
 * the route's file-chooser and poster flags.
 */
private fun createWebView(
  context: Context,
  allowedOrigins: Set<String>,
  routePolicy: FallbackRoutePolicy,
  onBackRequested: () -> Unit,
  onPageStarted: () -> Unit,
  onPageFinished: () -> Unit,
  onPageError: (String) -> Unit,
  onFileChooser: (ValueCallback<Array<Uri>>, String) -> Unit,
): WebView {
  return WebView(context).apply {
    BridgeWebViewSetup.setup(
      webView = this,
      authProvider = WebFallbackAuthProvider(),
      navigationProvider = WebFallbackNavigationProvider(
        context = context,
        webView = this,
        allowedOrigins = allowedOrigins,
        allowedPathPrefixes = routePolicy.allowedPathPrefixes,
        onClose = onBackRequested,
      ),
      shareProvider = WebFallbackShareProvider(context),
      analyticsProvider = WebFallbackAnalyticsProvider,
      allowedOrigins = allowedOrigins,
      allowedPathPrefixes = routePolicy.allowedPathPrefixes,
      allowedActions = routePolicy.allowedActions,
      webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
          onPageStarted()
        }

        override fun onPageFinished(view: WebView, url: String?) {
          onPageFinished()
        }

        override fun onReceivedError(
          view: WebView,
          request: WebResourceRequest,
          error: WebResourceError,
        ) {
          // Failures of subresources such as images are ignored. Only a failure of the main
          // document switches the view to Error.
          if (request.isForMainFrame) {
            onPageError("网络连接异常，请检查网络后重试。")
          }
        }

        override fun onReceivedHttpError(
          view: WebView,
          request: WebResourceRequest,
          errorResponse: WebResourceResponse,
        ) {
          // Only 4xx and 5xx answers for the main document count as errors. Redirects and other
          // status codes pass through.
          if (request.isForMainFrame && errorResponse.statusCode >= 400) {
            onPageError("页面服务暂时不可用，请稍后重试。")
          }
        }
      },
    )

    settings.databaseEnabled = true
    settings.setSupportZoom(true)
    settings.builtInZoomControls = false
    settings.displayZoomControls = false
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.mediaPlaybackRequiresUserGesture = false

    webChromeClient = object : WebChromeClient() {
      override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?,
      ): Boolean {
        // Returning false tells the WebView this client will not invoke filePathCallback.
        if (!routePolicy.fileChooserEnabled) {
          return false
        }
        val accept = fileChooserParams?.acceptTypes.orEmpty()
          .firstOrNull { it.isNotBlank() && it != "*/*" }
          ?: "image/*"
        onFileChooser(filePathCallback, accept)
        return true
      }
    }

    // Page scripts get SharePosterBridge, under the name DradetraQrBridge, only on routes whose
    // policy enables poster saving.
    if (routePolicy.posterSaveEnabled) {
      addJavascriptInterface(
        SharePosterBridge(context.applicationContext),
        "DradetraQrBridge",
      )
    }
  }
}

private fun resolveFallbackUrl(baseUrl: String, webPath: String): String? {
  // Rejects relative paths, and also "//host" paths, which would be read as a different host.
  if (!webPath.startsWith("/") || webPath.startsWith("//")) {
    return null
  }
  if (normalizeOrigin(baseUrl) == null) {
    return null
  }
  val uri = runCatching { Uri.parse("${baseUrl.trimEnd('/')}$webPath") }.getOrNull() ?: return null
  val source = uri.getQueryParameter("source")
  return if (source == "app-fallback") {
    uri.toString()
  } else {
    uri.buildUpon()
      .appendQueryParameter("source", "app-fallback")
      .build()
      .toString()
  }
}

/**
 * Matches the exact path without its query. Every route allows the four common actions, its own
 * path and /auth/login. Only /publish/rich-post adds share.open and sets the third flag to true.
 */
private fun fallbackRoutePolicy(webPath: String): FallbackRoutePolicy? {
  val commonActions = setOf(
    "navigation.openWeb",
    "navigation.closeWebView",
    "ui.setNativeNavVisible",
    "analytics.track",
  )
  return when (webPath.substringBefore('?')) {
    "/publish/rich-post" -> FallbackRoutePolicy(
      commonActions + "share.open",
      setOf("/publish/rich-post", "/auth/login", "/schemes"),
      true,
    )

    "/author/publish" -> FallbackRoutePolicy(
      commonActions,
      setOf("/author/publish", "/auth/login", "/schemes"),
      false,
    )

    "/my/withdrawals" -> FallbackRoutePolicy(
      commonActions,
      setOf("/my/withdrawals", "/my/revenue", "/auth/login"),
      false,
    )

    else -> null
  }
}

private const val WEBVIEW_SESSION_COOKIE = "hlm_app_session"
/**
 * 30 * 60 = 1800 seconds, so the cookie lives for 30 minutes.
 */
private const val WEBVIEW_SESSION_COOKIE_MAX_AGE_SECONDS = 30 * 60

private fun prepareWebSessionCookies(
  view: WebView,
  cookieUrls: Set<String>,
  onComplete: () -> Unit,
) {
  val cookieManager = CookieManager.getInstance()
  cookieManager.setAcceptCookie(true)
  cookieManager.setAcceptThirdPartyCookies(view, false)

  // The token is used only while the session reports it is authenticated. Otherwise the cookie is
  // written with Max-Age=0, which clears it.
  val session = AppRuntime.sessionState.value
  val token = session.token?.takeIf { session.isAuthenticated }
  // URLs with no origin are dropped and duplicates collapse. So when the page URL and the base URL
  // share an origin, only one write happens.
  val origins = cookieUrls.mapNotNull { normalizeOrigin(it) }.distinct()
  // With no usable origin, onComplete still runs, synchronously, so the load is not blocked.
  if (origins.isEmpty()) {
    onComplete()
    return
  }

  // Counts outstanding writes. Each setCookie callback decrements the count, and the last one
  // flushes and posts onComplete to the view, so onComplete runs once per call.
  var pending = origins.size
  origins.forEach { origin ->
    val secure = if (origin.startsWith("https://")) "; Secure" else ""
    // Path=/api limits the cookie to API requests. HttpOnly hides it from page scripts, and Secure
    // is added only for https origins.
    val cookie = if (token == null) {
      "$WEBVIEW_SESSION_COOKIE=; Path=/api; Max-Age=0; HttpOnly; SameSite=Lax$secure"
    } else {
      "$WEBVIEW_SESSION_COOKIE=${Uri.encode(token)}; Path=/api; Max-Age=$WEBVIEW_SESSION_COOKIE_MAX_AGE_SECONDS; HttpOnly; SameSite=Lax$secure"
    }
    cookieManager.setCookie(origin, cookie) {
      pending -= 1
      if (pending == 0) {
        cookieManager.flush()
        view.post { onComplete() }
      }
    }
  }
}

/*
 * Sets up a WebView in one call: first the settings, then a wrapping client, then the
 * DradetraBridge object. The caller's webViewClient is never installed itself. The wrapper decides
 * on URL loading and forwards only page start, page finish and the two error callbacks.
 */
package com.dradetra.android.bridge

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Turns on JavaScript and storage, keeps the page on trusted addresses, and exposes DradetraBridge.
 */
object BridgeWebViewSetup {
    /**
     * Call before loading a page, because an object added with addJavascriptInterface is visible
     * only to pages loaded afterwards.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setup(
        webView: WebView,
        authProvider: AuthProvider,
        navigationProvider: NavigationProvider,
        shareProvider: ShareProvider,
        analyticsProvider: AnalyticsProvider,
        allowedOrigins: Set<String>,
        allowedPathPrefixes: Set<String>,
        allowedActions: Set<String>,
        webViewClient: WebViewClient,
    ) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Links outside the trusted origins and path prefixes are not loaded in this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                // A missing or blank path counts as "/", so a bare origin matches a "/" prefix.
                val path = url.path?.ifBlank { "/" } ?: "/"
                // Matches on a segment boundary: the prefix "/app" (or "/app/") accepts "/app" and
                // "/app/x" but not "/apple".
                val trusted = normalizeOrigin(url.toString()) in allowedOrigins &&
                    allowedPathPrefixes.any { path == it || path.startsWith(it.trimEnd('/') + "/") }
                // Returning true cancels the load; false lets the WebView load the URL in place.
                return !trusted
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) =
                webViewClient.onPageStarted(view, url, favicon)

            override fun onPageFinished(view: WebView, url: String?) =
                webViewClient.onPageFinished(view, url)

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) =
                webViewClient.onReceivedError(view, request, error)

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse,
            ) = webViewClient.onReceivedHttpError(view, request, errorResponse)
        }
        // Pages call it through the global name DradetraBridge; allowedActions is handed to the
        // bridge.
        webView.addJavascriptInterface(
            DradetraBridge(
                webView = webView,
                authProvider = authProvider,
                navigationProvider = navigationProvider,
                shareProvider = shareProvider,
                analyticsProvider = analyticsProvider,
                allowedActions = allowedActions,
            ),
            "DradetraBridge",
        )
    }
}

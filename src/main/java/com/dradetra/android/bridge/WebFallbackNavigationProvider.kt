/*
 * Handles navigation requests for a WebView page that has no native screens. Native page requests
 * always fail, closing is passed to the supplied callback, and nav bar visibility is acknowledged
 * without any effect. Web pages open only when their normalized origin is in allowedOrigins and
 * their path falls under one of allowedPathPrefixes. They open either in an outside app through
 * ACTION_VIEW or inside the same WebView.
 */
package com.dradetra.android.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

class WebFallbackNavigationProvider(
    private val context: Context,
    private val webView: WebView,
    private val allowedOrigins: Set<String>,
    private val allowedPathPrefixes: Set<String>,
    private val onClose: () -> Unit,
) : NavigationProvider {
    override suspend fun openNativePage(page: String, params: Map<String, Any?>): NavigationResult {
        return NavigationResult(
            success = false,
            errorCode = "NAV_NATIVE_NOT_AVAILABLE",
            errorMessage = "当前承接页不支持该原生跳转",
        )
    }

    override suspend fun openWebPage(
        url: String,
        title: String?,
        openInBrowser: Boolean,
    ): NavigationResult {
        if (!isAllowedUrl(url)) {
            return NavigationResult(
                success = false,
                errorCode = "NAV_ORIGIN_BLOCKED",
                errorMessage = "目标地址不在可信范围",
            )
        }
        // Errors such as no app being able to handle the view intent become NAV_OPEN_FAILED and
        // are not propagated.
        return runCatching {
            if (openInBrowser) {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                )
            } else {
                webView.loadUrl(url)
            }
            NavigationResult(success = true)
        }.getOrElse {
            NavigationResult(
                success = false,
                errorCode = "NAV_OPEN_FAILED",
                errorMessage = "暂时无法打开目标页面",
            )
        }
    }

    override suspend fun closeWebView(): NavigationResult {
        onClose()
        return NavigationResult(success = true)
    }

    override suspend fun setNativeNavVisible(visible: Boolean): NavigationResult {
        return NavigationResult(success = true)
    }

    private fun isAllowedUrl(url: String): Boolean {
        val parsed = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        val path = parsed.path?.ifBlank { "/" } ?: "/"
        val origin = normalizeOrigin(url) ?: return false
        if (origin !in allowedOrigins) return false
        // The path must equal a prefix or lie beneath it.
        return allowedPathPrefixes.any { prefix ->
            path == prefix || path.startsWith(if (prefix.endsWith("/")) prefix else "$prefix/")
        }
    }
}

/*
 * Four suspending navigation calls, each returning a NavigationResult; openNativePage accepts null
 * map values, unlike NavigationOpenNativePayload.params.
 */
package com.dradetra.android.bridge

interface NavigationProvider {
    suspend fun openNativePage(page: String, params: Map<String, Any?>): NavigationResult
    suspend fun openWebPage(url: String, title: String?, openInBrowser: Boolean): NavigationResult
    suspend fun closeWebView(): NavigationResult
    suspend fun setNativeNavVisible(visible: Boolean): NavigationResult
}

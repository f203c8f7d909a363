package com.dradetra.android.bridge

/**
 * What the fallback page shows over the WebView: a spinner, nothing, or an error card with retry.
 */
sealed interface WebFallbackLoadState {
    data object Loading : WebFallbackLoadState
    data object Ready : WebFallbackLoadState
    data class Error(val message: String) : WebFallbackLoadState
}

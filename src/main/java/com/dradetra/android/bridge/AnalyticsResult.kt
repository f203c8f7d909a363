/*
 * Outcome of a track call; both error fields default to null.
 */
package com.dradetra.android.bridge

data class AnalyticsResult(
    val success: Boolean,
    val errorCode: String? = null,
    val errorMessage: String? = null
)

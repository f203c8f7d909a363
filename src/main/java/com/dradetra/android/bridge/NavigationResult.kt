/*
 * Outcome of a NavigationProvider call; errorCode and errorMessage default to null.
 */
package com.dradetra.android.bridge

data class NavigationResult(
    val success: Boolean,
    val errorCode: String? = null,
    val errorMessage: String? = null
)

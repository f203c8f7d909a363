/*
 * Web navigation request; openInBrowser is nullable, but NavigationProvider.openWebPage needs a
 * Boolean.
 */
package com.dradetra.android.bridge

data class NavigationOpenWebPayload(
    val url: String,
    val title: String?,
    val openInBrowser: Boolean?
)

/*
 * Holds sets of allowed action names and path prefixes, plus two switches; poster saving defaults
 * to off.
 */
package com.dradetra.android.bridge

internal data class FallbackRoutePolicy(
    val allowedActions: Set<String>,
    val allowedPathPrefixes: Set<String>,
    val fileChooserEnabled: Boolean,
    val posterSaveEnabled: Boolean = false
)

package com.dradetra.android.bridge

/**
 * params may be null here; the bridge passes an empty map instead.
 */
data class NavigationOpenNativePayload(
    val page: String,
    val params: Map<String, Any>?
)

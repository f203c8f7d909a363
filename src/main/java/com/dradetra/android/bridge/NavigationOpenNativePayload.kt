package com.dradetra.android.bridge

/**
 * params may be null here, but openNativePage takes a non-null map.
 */
data class NavigationOpenNativePayload(
    val page: String,
    val params: Map<String, Any>?
)

package com.dradetra.android.bridge

/**
 * properties may be null here; the bridge passes an empty map instead.
 */
data class AnalyticsTrackPayload(
    val event: String,
    val properties: Map<String, Any?>?
)

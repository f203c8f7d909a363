package com.dradetra.android.bridge

/**
 * properties may be null here, but AnalyticsProvider.track needs a non-null map, such as an empty
 * one.
 */
data class AnalyticsTrackPayload(
    val event: String,
    val properties: Map<String, Any?>?
)

/*
 * Topic and raw data text of one received event; publishedAt defaults to null.
 */
package com.dradetra.shared.realtime

data class RealtimeEvent(
    val topic: RealtimeTopic,
    val rawPayload: String,
    val publishedAt: String? = null
)

/*
 * Builds an event stream, always returning the SSE-backed implementation.
 */
package com.dradetra.shared.realtime

object RealtimeEventStreamFactory {
    fun create(baseUrl: String, authToken: String? = null): RealtimeEventStream {
        return AndroidSseRealtimeEventStream(baseUrl = baseUrl, authToken = authToken)
    }
}

/*
 * Subscribes to a set of topics and returns their events as a Flow.
 */
package com.dradetra.shared.realtime

import kotlinx.coroutines.flow.Flow

interface RealtimeEventStream {
    fun subscribe(topics: Set<RealtimeTopic>): Flow<RealtimeEvent>
}

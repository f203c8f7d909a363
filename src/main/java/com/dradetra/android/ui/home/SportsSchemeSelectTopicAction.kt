/*
 * Records a topic choice in the sports scheme filter's pending state. For the all-events entry, it
 * also passes all five pending states to clearPendingFilters.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsSchemeSelectTopicAction(
    private val normalized: String,
    private val label: String,
    private val pendingTopic: MutableState<String>,
    private val pendingPlay: MutableState<String>,
    private val pendingStatus: MutableState<String>,
    private val pendingParlay: MutableState<String>,
    private val pendingPrice: MutableState<String>,
) : () -> Unit {
    /**
     * The prefix test uses the display label, but the value stored as the pending topic is the
     * normalized one.
     */
    override fun invoke() {
        pendingTopic.value = normalized
        // Picking the "all events" entry also resets the other pending filters.
        if (label.startsWith("全部赛事")) {
            clearPendingFilters(pendingTopic, pendingPlay, pendingStatus, pendingParlay, pendingPrice)
        }
    }
}

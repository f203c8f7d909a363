/*
 * Maps a tab value string back to its FollowListTab and writes it into the shared state; a value
 * matching no tab throws NoSuchElementException.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class MyFollowsTabSelectHandler(
    private val selectedTab: MutableState<FollowListTab>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        selectedTab.value = FollowListTab.entries.first { it.value == value }
    }
}

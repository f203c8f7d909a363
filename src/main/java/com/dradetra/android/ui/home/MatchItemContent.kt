/*
 * Renders the match at an index as a MatchCardItem with a remembered click callback.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private fun MatchItemContent(
    items: List<MatchCardData>,
    onSportsMatchClick: (String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val match = items[index]
    val onClick = remember(onSportsMatchClick, match) {
        // Keyed on both the handler and the match, so recompositions reuse the same callback until
        // either one changes.
        MatchClickAction(onSportsMatchClick, match)
    }
    MatchCardItem(match, onClick)
}

/*
 * Builds a click callback that passes the match's id to the given handler.
 */
package com.dradetra.android.ui.home

internal fun MatchClickAction(
    onSportsMatchClick: (String) -> Unit,
    match: MatchCardData,
): () -> Unit = {
    onSportsMatchClick(match.id)
}

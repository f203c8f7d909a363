/*
 * Derives each match row's list key from its id; for example, id 7 gives "match:7".
 */
package com.dradetra.android.ui.home

internal object MatchKeySelector : (MatchCardData) -> Any {
    override fun invoke(match: MatchCardData): Any {
        return "match:${match.id}"
    }
}

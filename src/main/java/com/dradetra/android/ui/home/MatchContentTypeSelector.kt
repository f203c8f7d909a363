/*
 * Assigns one shared content type to every match card row.
 */
package com.dradetra.android.ui.home

internal object MatchContentTypeSelector : (MatchCardData) -> Any {
    override fun invoke(it: MatchCardData): Any {
        return "match"
    }
}

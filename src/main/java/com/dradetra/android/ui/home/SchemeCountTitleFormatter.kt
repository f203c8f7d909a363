/*
 * Rewrites a regex match whose group 1 holds a count into a scheme-count title.
 */
package com.dradetra.android.ui.home

import kotlin.text.MatchResult

internal object SchemeCountTitleFormatter : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
    // A missing or non-integer group 1 leaves the matched text unchanged.
    val count = match.groupValues.getOrNull(1)?.toIntOrNull()
        ?: return match.value
    return "${approximateSchemeDisplayCount(count)}+底【${count}注】"
    }
}

/*
 * Keeps the last three characters of group 1 and appends 期, e.g. 25001 → 001期.
 */
package com.dradetra.android.ui.home

import kotlin.text.MatchResult

internal object SchemeIssueTitleFormatter : (MatchResult) -> CharSequence {
    override fun invoke(m: MatchResult): CharSequence =
    m.groupValues[1].takeLast(3) + "期"
}

/*
 * Formats a sports pick as "code home vs away", followed by play type and selection with no space
 * between them.
 */
package com.dradetra.android.ui.publish

internal object SelectionTextLambda : (SelectedSportsPick) -> CharSequence {
    override fun invoke(it: SelectedSportsPick) = "${it.matchCode} ${it.homeTeam} vs ${it.awayTeam} ${it.playType}${it.selection}"
}

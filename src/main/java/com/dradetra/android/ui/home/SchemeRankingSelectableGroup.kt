/*
 * Applies selectableGroup semantics to the receiver, so accessibility services treat its children
 * as one group of selectable items.
 */
package com.dradetra.android.ui.home

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selectableGroup

internal object SchemeRankingSelectableGroup : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.selectableGroup()
    }
}

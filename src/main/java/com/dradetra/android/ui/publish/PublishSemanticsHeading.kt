/*
 * Marks a semantics node as a heading so accessibility services can report it as one.
 */
package com.dradetra.android.ui.publish

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

internal object PublishSemanticsHeading : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(it: SemanticsPropertyReceiver) {
        it.heading()
    }
}

/*
 * Forwards each summary edit into the summary state through writeSummary.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class SummaryChangeAction(private val summary: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        writeSummary(summary, value)
    }
}

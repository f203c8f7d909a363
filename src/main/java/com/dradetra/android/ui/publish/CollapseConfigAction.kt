/*
 * Collapses the configuration panel by setting its shared expanded flag to false.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class CollapseConfigAction(
    private val configExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        configExpanded.value = false
    }
}

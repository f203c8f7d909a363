/*
 * Collapses the selected cart by writing false to its shared expanded state.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class CollapseCartAction(
    private val selectedCartExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedCartExpanded.value = false
    }
}

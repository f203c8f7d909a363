/*
 * Callback for one chase-count menu entry: it passes its fixed count to the change handler, then
 * closes the menu.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class ChaseCountOptionAction(
    private val onChaseCountChange: (Int) -> Unit,
    private val count: Int,
    private val showChaseCountMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onChaseCountChange(count)
        showChaseCountMenu.value = false
    }
}

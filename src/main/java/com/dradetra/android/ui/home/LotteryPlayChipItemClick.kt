/*
 * Click callback object that passes its fixed item index to onItemSelected whenever invoked.
 */
package com.dradetra.android.ui.home

internal class LotteryPlayChipItemClick(
    private val onItemSelected: (Int) -> Unit,
    private val itemIndex: Int,
) : () -> Unit {
    override fun invoke() {
        onItemSelected(itemIndex)
    }
}

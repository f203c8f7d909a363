/*
 * Takes an Int and ignores it, acting as a do-nothing callback.
 */
package com.dradetra.android.ui.publish

private object PublishSelectionSheetNoop : (Int) -> Unit {
    override fun invoke(it: Int) = Unit
}

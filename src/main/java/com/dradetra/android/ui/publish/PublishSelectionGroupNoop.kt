/*
 * Takes a String and ignores it, acting as a do-nothing callback.
 */
package com.dradetra.android.ui.publish

private object PublishSelectionGroupNoop : (String) -> Unit {
    override fun invoke(it: String) = Unit
}

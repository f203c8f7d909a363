/*
 * Binds one bucket name and one value into a no-argument callback that forwards both to the
 * position-pick toggle handler when invoked.
 */
package com.dradetra.android.ui.publish

internal class TogglePositionPickAction(
    private val onTogglePositionPick: (String, Int) -> Unit,
    private val bucket: String,
    private val value: Int,
) : () -> Unit {
    override fun invoke() {
        onTogglePositionPick(bucket, value)
    }
}

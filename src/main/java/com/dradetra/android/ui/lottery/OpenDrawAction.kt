/*
 * Zero-argument callback that forwards its stored DrawResult to onOpenDraw each time it is
 * invoked.
 */
package com.dradetra.android.ui.lottery

import com.dradetra.android.data.DrawResult

internal class OpenDrawAction(
    private val onOpenDraw: (DrawResult) -> Unit,
    private val item: DrawResult,
) : Function0<Unit> {
    override fun invoke() {
        onOpenDraw(item)
    }
}

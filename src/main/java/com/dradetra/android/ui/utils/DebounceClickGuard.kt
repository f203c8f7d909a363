/*
 * Accepts a click once the interval has passed since the last accepted one; rejected clicks leave
 * the stored time unchanged.
 */
package com.dradetra.android.ui.utils

internal class DebounceClickGuard(
    private val debounceIntervalMillis: Long,
) {
    private var lastClickMillis: Long? = null

    fun tryAcquire(nowMillis: Long): Boolean {
        val lastClick = lastClickMillis
        // Interval 400: accept at 1000, reject 1399, accept 1400.
        if (lastClick != null && nowMillis - lastClick < debounceIntervalMillis) {
            return false
        }

        lastClickMillis = nowMillis
        return true
    }
}

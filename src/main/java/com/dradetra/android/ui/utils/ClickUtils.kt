/*
 * Wraps Compose's clickable so that taps arriving within the debounce interval of the last
 * accepted tap are dropped. A remembered DebounceClickGuard holds the last accepted time, and each
 * tap asks it whether onClick may run.
 */
package com.dradetra.android.ui.utils

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

/**
 * A Modifier that provides debounce click protection.
 * Prevents multiple clicks within a short period (default 400ms).
 */
fun Modifier.debounceClickable(
    debounceInterval: Long = 400L,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed {
    // Keyed on the interval, so changing it makes a fresh guard that forgets the previous tap.
    val guard = remember(debounceInterval) { 
        // A negative interval becomes zero, which lets every tap through.
        DebounceClickGuard(debounceInterval.coerceAtLeast(0L)) 
    }
    clickable(
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role
    ) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot block or release taps.
        if (guard.tryAcquire(SystemClock.elapsedRealtime())) {
            onClick()
        }
    }
}

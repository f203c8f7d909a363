/*
 * Declares a pulsating modifier whose duration and scale bounds are accepted but which returns the
 * receiver unchanged.
 */
package com.dradetra.android.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Modifier.pulsating(
    duration: Int = 1000,
    from: Float = 0.8f,
    to: Float = 1f
): Modifier {
    return this
}

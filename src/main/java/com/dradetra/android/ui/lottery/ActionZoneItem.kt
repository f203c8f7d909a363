/*
 * Calls ActionZone with a null first argument and the history click callback.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable

@Composable
internal fun ActionZoneItem(
    onHistoryClick: () -> Unit,
) {
    ActionZone(null, onHistoryClick)
}

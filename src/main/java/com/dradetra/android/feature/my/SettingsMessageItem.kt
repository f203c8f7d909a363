/*
 * Forwards the message and its shown callback unchanged to the settings message row.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

@Composable
internal fun SettingsMessageItem(
    message: String,
    onMessageShown: () -> Unit,
) {
    SettingsMessageRow(message, onMessageShown)
}

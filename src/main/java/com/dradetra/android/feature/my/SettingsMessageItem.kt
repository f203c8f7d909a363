package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SettingsMessageItem(
    private val message: String,
    private val onMessageShown: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // onMessageShown is only passed through; SettingsMessageRow decides when it fires.
        SettingsMessageRow(message, onMessageShown)
    }
}

/*
 * Carries an unlock message and its shown callback and, inside a lazy list item, passes both
 * unchanged to InlineUnlockMessage.
 */
package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class InlineUnlockMessageItem(
    private val message: String,
    private val onMessageShown: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        InlineUnlockMessage(
            message = message,
            onMessageShown = onMessageShown,
        )
    }
}

/*
 * Renders the message center header as a list item, with its back action calling onSecondary.
 */
package com.dradetra.android.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.MessagesStateViewHeaderItem(
    onSecondary: () -> Unit,
) {
    PageHeader(
        title = "消息中心",
        onBack = onSecondary,
    )
}

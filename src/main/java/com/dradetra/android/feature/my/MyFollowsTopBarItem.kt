/*
 * Shows the title and back action through HlmTopBar, passing both through unchanged and adding
 * only 8dp of horizontal padding.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.components.HlmTopBar

@Composable
internal fun BackHeader(title: String, onBack: () -> Unit) {
    HlmTopBar(
        title = title,
        onBack = onBack,
        modifier = Modifier.padding(horizontal = 8.dp),
    )
}

package com.dradetra.android.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import com.dradetra.android.ui.theme.DradeTraColors

/** Modal sheet on a white surface; dismissing it by drag, scrim or back calls onDismiss. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HlmBottomSheet(
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = DradeTraColors.surfaceCard,
        content = content,
    )
}

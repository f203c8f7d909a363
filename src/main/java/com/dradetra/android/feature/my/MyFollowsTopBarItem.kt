package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.components.HlmTopBar

internal class MyFollowsTopBarItem(
    private val onBack: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Back navigation is left to the caller's onBack; the horizontal padding insets the bar
        // from the row edges.
        HlmTopBar(
            title = "我的关注",
            onBack = onBack,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}

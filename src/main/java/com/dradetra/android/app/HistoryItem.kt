package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.SchemeDetailDto

private class HistoryItem(
    private val detail: SchemeDetailDto,
    private val onSchemeClick: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Only the author's recent records are shown; clicks pass the String through unchanged.
        HistorySection(
            records = detail.authorRecentRecords,
            onSchemeClick = onSchemeClick,
        )
    }
}

/*
 * Paged history state whose defaults give an empty, idle list with no further pages, cursor or
 * error.
 */
package com.dradetra.android.ui.lottery

import com.dradetra.android.data.DrawResult

data class LotteryHistoryState(
    val items: List<DrawResult> = emptyList(),
    val isLoading: Boolean = false,
    val hasMore: Boolean = false,
    val nextSince: String? = null,
    val error: String? = null,
)

package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradetra.android.data.DrawResult

internal class HistoryItemsContent(private val items: List<DrawResult>, private val onOpenDraw: (DrawResult) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each row gets an OpenDrawAction bound to its own draw, so tapping opens that row's
        // draw.
        val historyDraw = items[index]
        HistoryItem(historyDraw, OpenDrawAction(onOpenDraw, historyDraw))
    }

}

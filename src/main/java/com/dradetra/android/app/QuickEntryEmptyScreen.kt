/*
 * Two placeholder pages, for a quick entry and for search, share one private layout: a top bar
 * with back and a single line of muted text.
 */
package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.theme.DradeTraColors

/** Page of a home quick entry that has no content of its own yet. */
@Composable
internal fun QuickEntryEmptyScreen(contentPadding: PaddingValues, title: String, onBack: () -> Unit) {
    EmptyShellPage(contentPadding, title, "该栏目内容正在整理中，敬请期待。", onBack)
}

/** Search page frame; search itself has no endpoint yet. */
@Composable
internal fun SearchShellScreen(contentPadding: PaddingValues, onBack: () -> Unit) {
    EmptyShellPage(contentPadding, "搜索", "搜索功能即将开放。", onBack)
}

@Composable
private fun EmptyShellPage(contentPadding: PaddingValues, title: String, message: String, onBack: () -> Unit) {
    // Here padding comes before background, so the inset area is left unpainted, unlike the
    // publish web page.
    Column(modifier = Modifier.fillMaxSize().padding(contentPadding).background(DradeTraColors.surface)) {
        HlmTopBar(title = title, onBackClick = onBack, containerColor = DradeTraColors.surfaceCard)
        Text(message, modifier = Modifier.padding(24.dp), color = DradeTraColors.neutralSoft, fontSize = 14.sp)
    }
}

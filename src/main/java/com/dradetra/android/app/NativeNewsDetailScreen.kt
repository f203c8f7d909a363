/*
 * Shows one notice on a native page: a top bar over a body that switches on LoadState. While
 * loading it shows a placeholder, on error a retry screen, and on success the notice itself.
 * NewsDetailBody lays the notice out as a lazy list of title, meta line, optional cover, text,
 * tags and a button row. Opening the source and sharing are handed back to the caller.
 */
package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.shared.dto.SchemeCardDto

/**
 * Native reading page of one notice (GET /api/notices/{id}); the feed card, when known, names the
 * page while the notice loads.
 */
@Composable
internal fun NativeNewsDetailScreen(
    contentPadding: PaddingValues,
    newsId: String,
    loadState: LoadState<NewsDetailUiModel>,
    news: SchemeCardDto?,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpenLink: (String) -> Unit,
    onShare: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().padding(contentPadding).background(DradeTraColors.surface)) {
        HlmTopBar(title = "资讯详情", onBackClick = onBack, containerColor = DradeTraColors.surfaceCard)
        Box(modifier = Modifier.weight(1f)) {
            when (loadState) {
                // Idle is treated like Loading, so the page is never blank before the first load
                // starts.
                LoadState.Idle, LoadState.Loading ->
                    LoadingScreen(PaddingValues(0.dp), news?.title ?: "正在加载资讯")
                is LoadState.Error ->
                    ErrorScreen(PaddingValues(0.dp), "暂时打不开资讯", loadState.message, onRetry)
                is LoadState.Success -> NewsDetailBody(newsId, loadState.value, onOpenLink, onShare)
            }
        }
    }
}

@Composable
private fun NewsDetailBody(
    newsId: String,
    model: NewsDetailUiModel,
    onOpenLink: (String) -> Unit,
    onShare: (String) -> Unit,
) {
    val notice = model.notice
    // The notice's link is used, or contentUrl when the link is blank. The result is kept only if
    // it starts with "http" (which also admits https); otherwise it is null and no source button
    // appears. For example, a blank link with a contentUrl of "/notice/5" gives null.
    val link = notice.link.ifBlank { notice.contentUrl }.takeIf { it.startsWith("http") }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            // A blank title falls back to the id, so the heading is never empty.
            Text(notice.title.ifBlank { newsId }, color = DradeTraColors.neutralStrong, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        }
        item {
            // Absent parts are dropped before joining, so no stray separators appear. The time
            // uses publishedAt, else createdAt, keeps its first 16 characters and turns T into a
            // space. The read count shows only when it is above zero.
            Text(
                listOfNotNull(
                    notice.label.takeIf { it.isNotBlank() },
                    (notice.publishedAt ?: notice.createdAt)?.take(16)?.replace('T', ' '),
                    "${model.viewCount} 阅读".takeIf { model.viewCount > 0 },
                ).joinToString(" · "),
                color = DradeTraColors.neutralSoft,
                fontSize = 12.sp,
            )
        }
        // The cover item is added only for a non-null, non-blank URL. It is cropped and capped at
        // 220dp tall.
        notice.coverImageUrl?.takeIf { it.isNotBlank() }?.let { cover ->
            item {
                AsyncImage(
                    model = cover,
                    contentDescription = notice.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().heightIn(max = 220.dp).clip(RoundedCornerShape(16.dp)),
                )
            }
        }
        item {
            // Falls back to body when content is blank.
            Text(notice.content.ifBlank { notice.body }, color = DradeTraColors.neutralStrong, fontSize = 15.sp, lineHeight = 24.sp)
        }
        if (model.tags.isNotEmpty()) {
            // Each tag gets a # prefix, and tags are separated by two spaces.
            item { Text(model.tags.joinToString("  ") { "#$it" }, color = DradeTraColors.hit, fontSize = 13.sp) }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (link != null) TextButton(onClick = { onOpenLink(link) }) { Text("查看原文", color = DradeTraColors.hit) }
                // Only the title is passed to the share callback.
                TextButton(onClick = { onShare(notice.title) }) { Text("分享", color = DradeTraColors.neutralStrong) }
            }
        }
    }
}

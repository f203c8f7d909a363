/*
 * Renders a full-width placeholder for the empty, error and loading states. The kind picks both a
 * default message and a line icon, and an optional caller-supplied action is drawn below the text.
 * Icon and text share one soft neutral color.
 */
package com.dradetra.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.theme.DradeTraColors

/** 居中的占位视图（空态 / 加载 / 错误）。 */
@Composable
fun HlmPlaceholder(
    kind: HlmPlaceholderKind,
    message: String = when (kind) {
        // This default is computed from kind, so a caller that passes its own message changes only
        // the text, while the icon still follows kind.
        HlmPlaceholderKind.Empty -> "暂无内容"
        HlmPlaceholderKind.Error -> "加载失败，请重试"
        HlmPlaceholderKind.Loading -> "加载中..."
    },
    action: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = 48.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val icon = when (kind) {
            HlmPlaceholderKind.Empty -> DradetraLineIconKind.Empty
            HlmPlaceholderKind.Error -> DradetraLineIconKind.Error
            // Loading reuses the hint icon, so this state is drawn as a static icon, not an
            // animation.
            HlmPlaceholderKind.Loading -> DradetraLineIconKind.Hint
        }
        DradetraLineIcon(icon, color = DradeTraColors.neutralSoft, size = 40.dp)
        Text(
            message,
            color = DradeTraColors.neutralSoft,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
        )
        // A null action emits nothing, so spacedBy adds no extra 12dp gap below the text.
        action?.invoke()
    }
}

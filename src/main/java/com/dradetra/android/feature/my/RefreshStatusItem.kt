/*
 * Shows bold, brand-coloured text that calls onRefreshStatus when tapped, through the
 * debounceClickable modifier. It reads no recharge state, so it looks the same whatever the order
 * status is, and callers decide when to show it.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

@Composable
internal fun LazyItemScope.RefreshStatusItem(onRefreshStatus: () -> Unit) {
    Text(
        text = "刷新到账状态",
        modifier = Modifier.debounceClickable(onClick = onRefreshStatus),
        color = DradeTraColors.Brand,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

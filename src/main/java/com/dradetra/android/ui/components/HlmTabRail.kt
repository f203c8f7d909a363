package com.dradetra.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors

/** Text tabs with a short bar under the selected one; a tap reports the tab's value. */
@Composable
fun HlmTabRail(
    tabs: List<HlmTabItem>,
    selected: String,
    onSelected: (String) -> Unit = {},
    // Callers name the callback either way; onSelect falls back to onSelected, and only it is
    // called.
    onSelect: (String) -> Unit = onSelected,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(20.dp)) {
        tabs.forEach { tab ->
            val active = tab.value == selected
            Column(
                modifier = Modifier
                    .clickable { onSelect(tab.value) }
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = tab.label,
                    color = if (active) DradeTraColors.neutralStrong else DradeTraColors.neutralSoft,
                    fontSize = 16.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 1,
                )
                val bar = if (active) DradeTraColors.hit else Color.Transparent
                Box(Modifier.size(width = 18.dp, height = 3.dp).background(bar, RoundedCornerShape(99.dp)))
            }
        }
    }
}

/*
 * Defines a reusable composable Row content slot that draws one fixed label in bold brand color.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.theme.DradeTraColors

/**
 * The RowScope receiver limits use to Row content slots, and the 5 dp horizontal padding spaces
 * the label from its row neighbours.
 */
internal val alipayRechargeScreenLambda1: @Composable() (RowScope.() -> Unit) = {
    Text(
        text = "\u652f\u4ed8\u5b9d",
        modifier = Modifier.padding(horizontal = 5.dp),
        color = DradeTraColors.brand,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

/*
 * Provides a lazy-list item that shows one fixed heading, bold, in the strong neutral color.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.theme.DradeTraColors

/**
 * The LazyItemScope receiver lets it be passed directly as the content of a lazy list item.
 */
internal val alipayRechargeScreenLambda2: @Composable() (LazyItemScope.() -> Unit) = {
    Text(
        text = "\u9009\u62e9\u652f\u4ed8\u91d1\u989d",
        color = DradeTraColors.neutralStrong,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
    )
}

/*
 * Provides a lazy-list item that shows one fixed note in small soft-neutral text.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.theme.DradeTraColors

/**
 * The 18 sp line height over a 12 sp font gives 1.5x spacing when the note wraps.
 */
internal val alipayRechargeScreenLambda4: @Composable() (LazyItemScope.() -> Unit) = {
    Text(
        text = "\u652f\u4ed8\u7ed3\u679c\u4e0e\u7ea2\u8c46\u5230\u8d26\u4ee5\u670d\u52a1\u7aef\u9a8c\u7b7e\u4e3a\u51c6\u3002",
        color = DradeTraColors.neutralSoft,
        fontSize = 12.sp,
        lineHeight = 18.sp,
    )
}

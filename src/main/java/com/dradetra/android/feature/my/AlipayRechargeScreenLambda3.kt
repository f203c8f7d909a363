/*
 * Provides a lazy-list item that shows one fixed message in soft neutral color.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.theme.DradeTraColors

/**
 * Leaves fontWeight unset, so the weight comes from the surrounding text style.
 */
internal val alipayRechargeScreenLambda3: @Composable() (LazyItemScope.() -> Unit) = {
    Text(
        text = "\u6b63\u5728\u52a0\u8f7d\u5145\u503c\u5957\u9910",
        color = DradeTraColors.neutralSoft,
        fontSize = 13.sp,
    )
}

/*
 * Shows a small hint that names the created order by the end of its number and tells the user they
 * can refresh if the payment is not credited right away.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.dradetra.android.app.AlipayRechargeUiState
import com.dradetra.android.ui.theme.DradeTraColors

@Composable
internal fun LazyItemScope.OrderHintItem(state: AlipayRechargeUiState) {
    // Requires an active order, because a null activeOrder throws here.
    val outTradeNo = state.activeOrder!!.outTradeNo
    // Only the last 10 characters of the order number are shown.
    val orderSuffix = outTradeNo.takeLast(10)
    Text(
        text = "已创建订单 $orderSuffix。支付后未立即到账时可刷新确认。",
        color = DradeTraColors.NeutralSoft,
        fontSize = 12.sp,
        lineHeight = 18.sp
    )
}

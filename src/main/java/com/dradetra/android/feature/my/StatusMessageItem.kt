/*
 * Shows the recharge state's message in small type, coloured Hit once payment has completed and
 * NeutralSoft otherwise.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.dradetra.android.app.AlipayRechargeUiState
import com.dradetra.android.ui.theme.DradeTraColors

@Composable
internal fun LazyItemScope.StatusMessageItem(state: AlipayRechargeUiState) {
    Text(
        text = state.message.orEmpty(),
        color = if (state.paymentCompleted) DradeTraColors.Hit else DradeTraColors.NeutralSoft,
        fontSize = 13.sp,
        lineHeight = 19.sp
    )
}

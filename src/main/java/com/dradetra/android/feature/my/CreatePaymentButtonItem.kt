/*
 * Renders the recharge list's full-width payment button and its label, both driven by the selected
 * package and the shared recharge UI state. The button is enabled only when a package is selected
 * and no order is being created or confirmed, and only while payment has not completed. The label
 * names the step in progress before it falls back to the amount or a prompt to choose a package.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dradetra.android.app.AlipayRechargeUiState
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.shared.dto.RechargePackageDto

@Composable
internal fun LazyItemScope.CreatePaymentButtonItem(
    selectedPackage: RechargePackageDto?,
    state: AlipayRechargeUiState,
    onCreatePayment: () -> Unit
) {
    Button(
        onClick = onCreatePayment,
        modifier = Modifier.fillMaxWidth(),
        enabled = selectedPackage != null && !state.isCreating && !state.isConfirming && !state.paymentCompleted,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = DradeTraColors.Brand,
            contentColor = DradeTraColors.Surface,
            disabledContainerColor = DradeTraColors.BorderSubtle,
            disabledContentColor = DradeTraColors.NeutralSoft
        ),
        content = { CreatePaymentButtonLabel(state, selectedPackage) }
    )
}

@Composable
private fun CreatePaymentButtonLabel(state: AlipayRechargeUiState, selectedPackage: RechargePackageDto?) {
    Text(
        when {
            // isCreating is checked before isConfirming, so the creating label wins when both are
            // set. With neither set, a package whose amountCny is 30 shows "支付 ¥30", and no
            // selection shows the prompt.
            state.isCreating -> "正在创建订单"
            state.isConfirming -> "正在确认到账"
            else -> selectedPackage?.let { "支付 ¥${it.amountCny}" } ?: "请选择充值套餐"
        },
    )
}

/*
 * Lays out one row of recharge package cards, taken by index from rows that are already split,
 * with equal widths and 8dp gaps. A card is marked selected when its amount matches the state's
 * selected amount. Every card is locked while an order is being created or confirmed.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dradetra.android.app.AlipayRechargeUiState
import com.dradetra.shared.dto.RechargePackageDto

@Composable
internal fun LazyItemScope.PackageRowItem(
    items: List<List<RechargePackageDto>>,
    index: Int,
    state: AlipayRechargeUiState,
    onAmountSelected: (RechargePackageDto) -> Unit
) {
    val row = items[index]
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
        content = {
            for (pkg in row) {
                RechargePackageCard(
                    rechargePackage = pkg,
                    selected = state.selectedAmountCny == pkg.amountCny,
                    enabled = !state.isCreating && !state.isConfirming,
                    onClick = { onAmountSelected(pkg) },
                    modifier = Modifier.weight(1F)
                )
            }
            // A lone package keeps half the row width.
            if (row.size == 1) {
                // Equal weights of 1 split the width evenly between the card and this spacer.
                Spacer(
                    modifier = Modifier.weight(1F)
                )
            }
        }
    )
}

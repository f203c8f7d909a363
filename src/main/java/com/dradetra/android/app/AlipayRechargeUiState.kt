/*
 * Holds the Alipay recharge screen's state: the chosen amount, the loaded packages, the current
 * order and flags for creating, launching and confirming payment.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.AlipayAppPayOrderDto
import com.dradetra.shared.dto.RechargePackageDto

/**
 * selectedAmountCny starts at 1, so selectedPackage stays null until a package whose amountCny is
 * 1 is loaded or another amount is chosen.
 */
data class AlipayRechargeUiState(
    val selectedAmountCny: Int = 1,
    val packages: List<RechargePackageDto> = emptyList(),
    val packagesLoading: Boolean = false,
    val activeOrder: AlipayAppPayOrderDto? = null,
    val isCreating: Boolean = false,
    val shouldLaunchPayment: Boolean = false,
    val isConfirming: Boolean = false,
    val paymentCompleted: Boolean = false,
    val message: String? = null,
) {
    val selectedPackage: RechargePackageDto?
        // 返回金额与所选金额相同的第一个套餐，没有则返回 null。
        get() = packages.firstOrNull { it.amountCny == selectedAmountCny }
}

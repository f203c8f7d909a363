/*
 * Models one asset's ledger view, pairing its current balance with that asset's typed entries.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.RedBeanLedgerItemDto
import com.dradetra.shared.dto.RedDiamondLedgerItemDto

/**
 * Sealed, so a `when` over RedBean and RedDiamond can be exhaustive without an else branch.
 */
sealed interface AssetLedgerUiModel {
    val balance: Int

    data class RedBean(
        override val balance: Int,
        val items: List<RedBeanLedgerItemDto>,
    ) : AssetLedgerUiModel

    data class RedDiamond(
        override val balance: Int,
        val items: List<RedDiamondLedgerItemDto>,
    ) : AssetLedgerUiModel
}

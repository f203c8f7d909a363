/*
 * Income states that serialize as the lowercase snake_case strings given in each SerialName, so
 * renaming a Kotlin constant leaves the wire format unchanged.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CreatorIncomeStatus {
    @SerialName("pending_official_confirmation")
    PENDING_OFFICIAL_CONFIRMATION,

    @SerialName("pending_settlement")
    PENDING_SETTLEMENT,

    @SerialName("settled")
    SETTLED,

    @SerialName("correction_affected")
    CORRECTION_AFFECTED,
}

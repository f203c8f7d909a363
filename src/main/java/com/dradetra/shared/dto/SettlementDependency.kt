/*
 * Lists the settlement dependency states a DTO can carry, serialized through
 * kotlinx.serialization.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SettlementDependency {
    @SerialName("official_confirmation_required") OFFICIAL_CONFIRMATION_REQUIRED,
    @SerialName("official_confirmed") OFFICIAL_CONFIRMED,
    @SerialName("official_confirmed_then_settled") OFFICIAL_CONFIRMED_THEN_SETTLED,
    @SerialName("settled") SETTLED,
}

/*
 * Result statuses of a purchased scheme, serialized as snake_case strings. toApiValue and
 * fromApiValue convert by hand, using the same strings as the SerialName annotations.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PurchasedSchemeResultStatus {
    @SerialName("waiting_draw")
    WAITING_DRAW,

    @SerialName("pending_settlement")
    PENDING_SETTLEMENT,

    @SerialName("hit")
    HIT,

    @SerialName("miss")
    MISS;

    fun toApiValue(): String = when (this) {
        WAITING_DRAW -> "waiting_draw"
        PENDING_SETTLEMENT -> "pending_settlement"
        HIT -> "hit"
        MISS -> "miss"
    }

    companion object {
        /**
         * Returns null for any unrecognized string, including one with different casing, rather
         * than throwing.
         */
        fun fromApiValue(value: String): PurchasedSchemeResultStatus? = when (value) {
            "waiting_draw" -> WAITING_DRAW
            "pending_settlement" -> PENDING_SETTLEMENT
            "hit" -> HIT
            "miss" -> MISS
            else -> null
        }
    }
}

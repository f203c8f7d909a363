/*
 * Maps each serializable lottery kind to a lowercase API string and back; unknown strings give
 * null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 彩票类型枚举
 */
@Serializable
enum class LotteryType {
    FC3D,
    PL3,
    PL5,
    KL8,
    SSQ,
    DLT,
    QXC,
    QLC,
    TC6PLUS,
    JCZQ,
    JCLQ;

    fun toApiValue(): String = when (this) {
        TC6PLUS -> "tc6plus"
        else -> name.lowercase()
    }

    companion object {
        /**
         * Case-insensitive, so "SSQ" and "ssq" both give SSQ.
         */
        fun fromApiValue(value: String): LotteryType? =
            entries.firstOrNull { it.toApiValue().equals(value, ignoreCase = true) }
    }
}

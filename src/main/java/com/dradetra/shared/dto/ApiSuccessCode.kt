package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 성공 코드 (`OK`/`CREATED`). 와이어상 문자열로 주고받는다.
 */
@Serializable
enum class ApiSuccessCode {
    OK,
    CREATED,
    ;

    /** 와이어상 문자열 (`"OK"`/`"CREATED"`). */
    fun toApiValue(): String = name

    companion object {
        /**
         * Matches the enum name exactly, case-sensitive; any other string returns null.
         */
        fun fromApiValue(value: String): ApiSuccessCode? = entries.firstOrNull { it.name == value }
    }
}

package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/** 注册协议接受记录。 */
@Serializable
data class RegistrationAgreementsDto(
    val accepted: Boolean = false,
    val termsVersion: String = "",
    val privacyVersion: String = "",
    val source: String = "android",
)

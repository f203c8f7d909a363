/*
 * Holds a scheme author's display identity (nickname, badge, tier and certification flag) as a
 * serializable value.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so decoding accepts input that omits any key.
 */
@Serializable
data class SchemeAuthorIdentityDto(
    val nickname: String? = null,
    val suffix: String? = null,
    val kind: String? = null,
    val badgeName: String? = null,
    val badgeIcon: String? = null,
    val badgeTone: String? = null,
    val tierName: String? = null,
    val tierIcon: String? = null,
    val tierTone: String? = null,
    val stationCertified: Boolean? = null,
)

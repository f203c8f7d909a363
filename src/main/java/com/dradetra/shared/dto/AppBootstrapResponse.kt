/*
 * Carries startup settings decoded with kotlinx.serialization: update requirements, feature flags,
 * home layout modules and H5 route switches.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so fields missing from the payload decode as zero, null, false or
 * empty instead of failing.
 */
@Serializable
data class AppBootstrapResponse(
    val configVersion: Int = 0,
    val serverTime: String? = null,
    val forceUpdate: Boolean = false,
    val minVersionCode: Int = 0,
    val latestVersionCode: Int? = null,
    val latestVersion: String? = null,
    val updateUrl: String? = null,
    val updateMessage: String? = null,
    val apkSha256: String? = null,
    val featureFlags: Map<String, Boolean> = emptyMap(),
    val homeLayout: List<HomeModule> = emptyList(),
    val h5Routes: Map<String, Boolean> = emptyMap(),
)

/*
 * Serializable snapshot that holds raw JSON strings for several first-screen sections plus image
 * preload hints; every field except the refresh timestamp defaults to empty.
 */
package com.dradetra.shared.repository

import kotlinx.serialization.Serializable

@Serializable
data class AppFirstScreenSnapshot(
    val homeJson: String? = null,
    val lotteryJson: String? = null,
    val sportsJson: String? = null,
    val schemesJson: String? = null,
    val latestDrawJson: String? = null,
    val runtimeConfigJson: String? = null,
    val imagePreloadHints: List<String> = emptyList(),
    val refreshedAtMillis: Long,
)

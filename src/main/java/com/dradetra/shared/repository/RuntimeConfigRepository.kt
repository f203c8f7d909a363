/*
 * Keeps the last successful bootstrap response in a state flow. Failed fetches leave it unchanged,
 * and it stays null until the first success.
 */
package com.dradetra.shared.repository

import com.dradetra.shared.api.AppBootstrapApi
import com.dradetra.shared.dto.AppBootstrapResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RuntimeConfigRepository(
    private val api: AppBootstrapApi
) {
    private val _config = MutableStateFlow<AppBootstrapResponse?>(null)
    val config: StateFlow<AppBootstrapResponse?> = _config.asStateFlow()

    suspend fun fetchConfig(
        platform: String,
        versionCode: Int,
        channel: String?
    ): Result<AppBootstrapResponse> {
        val result = api.getBootstrap(platform, versionCode, channel)
        result.onSuccess { _config.value = it }
        return result
    }

    fun getFeatureFlag(key: String): Boolean {
        // A null config, a null flag map, an absent key or a null value all read as false.
        return _config.value?.featureFlags?.get(key) == true
    }
}

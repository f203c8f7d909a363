/*
 * Fetches bootstrap data for a platform and version code, with an optional channel and device id,
 * wrapped in Result.
 */
package com.dradetra.shared.api

import com.dradetra.shared.dto.AppBootstrapResponse

interface AppBootstrapApi {
    suspend fun getBootstrap(
        platform: String,
        versionCode: Int,
        channel: String? = null,
        deviceId: String? = null,
    ): Result<AppBootstrapResponse>
}

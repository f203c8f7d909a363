/*
 * Fetches a bootstrap config for this build's version code, the "official" channel and the device
 * id, then hands it to the in-app update service on the main thread.
 */
package com.dradetra.android.app

import android.app.Activity
import android.content.Context
import com.dradetra.android.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkForWebDistributedUpdate(
    activity: Activity,
    context: Context,
    deviceId: String,
) {
    val bootstrap = try {
        AppRuntime.fetchBootstrapConfig(
            versionCode = BuildConfig.VERSION_CODE,
            distributionChannel = "official",
            deviceId = deviceId,
        )
    } catch (e: Throwable) {
        // Any Throwable becomes null, so the elvis return skips the update prompt.
        null
    } ?: return
    withContext(Dispatchers.Main) {
        AppRuntime.inAppUpdateService.showWebDistributedUpdate(
            activity = activity,
            context = context,
            bootstrap = bootstrap,
        )
    }
}

/*
 * Empties AppRuntime's cache, the same one handed to the snapshot repository.
 */
package com.dradetra.android.app

internal suspend fun clearUserRuntimeCache() {
    AppRuntime.cache.clear()
}

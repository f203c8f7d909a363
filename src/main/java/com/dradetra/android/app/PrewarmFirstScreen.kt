/*
 * Loads the first-screen snapshot early, and any failure is silently dropped.
 */
package com.dradetra.android.app

internal suspend fun prewarmFirstScreen() {
    runCatching {
        AppRuntime.firstScreenSnapshotRepository.load()
    }
}

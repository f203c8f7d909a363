/*
 * Builds a new first-screen snapshot repository on each call, wiring AppRuntime's cache, the
 * wall-clock provider and the preferences-backed store.
 */
package com.dradetra.android.app

import com.dradetra.shared.repository.AppFirstScreenSnapshotRepository

internal val CREATE_FIRST_SCREEN_SNAPSHOT_REPOSITORY: () -> AppFirstScreenSnapshotRepository = {
    AppFirstScreenSnapshotRepository(
        cache = AppRuntime.cache,
        currentTimeMillis = CURRENT_TIME_PROVIDER,
        store = AppRuntime.sharedPreferencesSnapshotStore,
    )
}

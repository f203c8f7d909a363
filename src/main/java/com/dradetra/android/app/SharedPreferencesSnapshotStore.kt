package com.dradetra.android.app

import android.content.Context
import com.dradetra.shared.repository.AppFirstScreenSnapshotStore

/**
 * Keeps the snapshot JSON under one key; every operation does nothing while AppRuntime.appContext
 * is null.
 */
internal class SharedPreferencesSnapshotStore : AppFirstScreenSnapshotStore {
    // Resolved on every access so the store stays a no-op until the app context is set.
    private val preferences get() = AppRuntime.appContext?.getSharedPreferences(
        "dradetra-app-first-screen-snapshot",
        Context.MODE_PRIVATE,
    )

    override suspend fun readSnapshotJson(): String? {
        return preferences?.getString("first_screen_snapshot_json", null)
    }

    override suspend fun writeSnapshotJson(value: String) {
        // apply() writes to disk asynchronously, so returning does not mean it is persisted.
        preferences?.edit()?.putString("first_screen_snapshot_json", value)?.apply()
    }

    override suspend fun clearSnapshotJson() {
        preferences?.edit()?.remove("first_screen_snapshot_json")?.apply()
    }
}

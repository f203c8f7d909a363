/*
 * Makes a new SharedPreferencesSnapshotStore each time it is invoked.
 */
package com.dradetra.android.app

internal val CREATE_SHARED_PREFERENCES_SNAPSHOT_STORE: () -> SharedPreferencesSnapshotStore =
    {
        SharedPreferencesSnapshotStore()
    }

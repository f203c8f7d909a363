/*
 * Suspending storage for a single snapshot JSON string: read, overwrite or clear it.
 */
package com.dradetra.shared.repository

interface AppFirstScreenSnapshotStore {
    suspend fun readSnapshotJson(): String?

    suspend fun writeSnapshotJson(value: String)

    suspend fun clearSnapshotJson()
}

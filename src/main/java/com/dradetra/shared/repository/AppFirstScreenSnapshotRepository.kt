package com.dradetra.shared.repository

import com.dradetra.shared.cache.CacheKeys
import com.dradetra.shared.cache.DradetraCache
import kotlinx.serialization.json.Json

/**
 * Keeps the first-screen snapshot in the cache and in the store; a snapshot older than
 * staleAfterMillis is still returned, marked stale.
 */
class AppFirstScreenSnapshotRepository(
    private val cache: DradetraCache,
    private val currentTimeMillis: () -> Long,
    private val store: AppFirstScreenSnapshotStore,
    private val staleAfterMillis: Long = 5 * 60_000L,
) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun load(): SnapshotLoadResult {
        val snapshot = cache.get<AppFirstScreenSnapshot>(CacheKeys.APP_FIRST_SCREEN_SNAPSHOT).getOrNull()
            ?: store.readSnapshotJson()
                ?.let { runCatching { json.decodeFromString(AppFirstScreenSnapshot.serializer(), it) }.getOrNull() }
                ?.also { cache.set(CacheKeys.APP_FIRST_SCREEN_SNAPSHOT, it) }
            ?: return SnapshotLoadResult(snapshot = null, isStale = false, source = SnapshotSource.None)
        val isStale = currentTimeMillis() - snapshot.refreshedAtMillis > staleAfterMillis
        return SnapshotLoadResult(snapshot = snapshot, isStale = isStale, source = SnapshotSource.Cache)
    }

    suspend fun save(snapshot: AppFirstScreenSnapshot) {
        cache.set(CacheKeys.APP_FIRST_SCREEN_SNAPSHOT, snapshot)
        store.writeSnapshotJson(json.encodeToString(AppFirstScreenSnapshot.serializer(), snapshot))
    }
}

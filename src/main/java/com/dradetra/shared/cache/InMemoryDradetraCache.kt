/*
 * Keeps one value per key with an optional expiry time, and a single mutex guards every read and
 * write of the map. No background task sweeps out old entries; get and exists remove expired ones
 * when they look them up. Each operation turns a failure into a CacheError tagged with the cache
 * name.
 */
package com.dradetra.shared.cache

import com.dradetra.shared.error.DradetraError
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * In-process, coroutine-mutex-protected TTL cache.
 */
internal class InMemoryDradetraCache(private val name: String) : DradetraCache {
    private val lock = Mutex()
    /**
     * A null expiresAtMillis means the entry never expires.
     */
    private val entries = mutableMapOf<String, CacheEntry>()

    override suspend fun <T> get(key: String): Result<T?> = runCatching {
        lock.withLock {
            // A missing key also yields null, so callers cannot tell it apart from a stored null.
            val entry = entries[key] ?: return@runCatching null
            val expiresAt = entry.expiresAtMillis
            // The comparison is strict, so an entry whose expiry equals the current time counts as
            // expired.
            if (expiresAt == null || expiresAt > System.currentTimeMillis()) {
                @Suppress("UNCHECKED_CAST")
                return@runCatching entry.value as T
            }
            entries.remove(key)
            null
        }
    }.recoverCatching { cause ->
        throw DradetraError.CacheError("[$name] get failed for $key", cause)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T> set(key: String, value: T, ttlSeconds: Long?): Result<Unit> = runCatching {
        lock.withLock {
            // A ttlSeconds of 30 set at 1,000,000 ms gives expiresAt 1,030,000; a ttl of zero
            // makes the entry expired on its next read.
            val expiresAt = ttlSeconds?.let { System.currentTimeMillis() + it * 1000 }
            entries[key] = CacheEntry(value = value as Any?, expiresAtMillis = expiresAt)
        }
    }.recoverCatching { cause ->
        throw DradetraError.CacheError("[$name] set failed for $key", cause)
    }

    override suspend fun remove(key: String): Result<Unit> = runCatching {
        lock.withLock { entries.remove(key) }
        // Needed because map removal returns the old value, not Unit.
        Unit
    }.recoverCatching { cause ->
        throw DradetraError.CacheError("[$name] remove failed for $key", cause)
    }

    override suspend fun clear(): Result<Unit> = runCatching {
        lock.withLock { entries.clear() }
    }.recoverCatching { cause ->
        throw DradetraError.CacheError("[$name] clear failed", cause)
    }

    override suspend fun exists(key: String): Result<Boolean> = runCatching {
        lock.withLock {
            val entry = entries[key] ?: return@runCatching false
            val expiresAt = entry.expiresAtMillis
            if (expiresAt == null || expiresAt > System.currentTimeMillis()) {
                true
            } else {
                // Drops the stale entry here too, as get does.
                entries.remove(key)
                false
            }
        }
    }.recoverCatching { cause ->
        throw DradetraError.CacheError("[$name] exists failed for $key", cause)
    }
}

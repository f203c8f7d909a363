/*
 * Suspend-based key-value cache contract in which every operation, reads included, reports its
 * outcome through Result.
 */
package com.dradetra.shared.cache

interface DradetraCache {
    suspend fun <T> set(key: String, value: T, ttlSeconds: Long? = null): Result<Unit>
    suspend fun <T> get(key: String): Result<T?>
    suspend fun remove(key: String): Result<Unit>
    suspend fun exists(key: String): Result<Boolean>
    suspend fun clear(): Result<Unit>
}

/*
 * Holds a cached value of any type with an optional expiry in milliseconds.
 */
package com.dradetra.shared.cache

internal data class CacheEntry(
    val value: Any?,
    val expiresAtMillis: Long?,
)

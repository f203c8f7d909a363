/*
 * Single entry point that builds an InMemoryDradetraCache, named "dradetra_cache" unless another
 * name is given.
 */
package com.dradetra.shared.cache

object DradetraCacheFactory {
    fun create(name: String = "dradetra_cache"): DradetraCache = InMemoryDradetraCache(name)
}

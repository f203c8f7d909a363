/*
 * Two cache-first reads of the same per-user endpoint: one caches and returns only the item list,
 * the other the whole DTO. The page variant adds a key suffix, so each keeps its own entry, and a
 * refresh through one does not renew the other.
 */
package com.dradetra.shared.usecase

import com.dradetra.shared.api.DradetraApiClient
import com.dradetra.shared.cache.CacheKeys
import com.dradetra.shared.cache.DradetraCache
import com.dradetra.shared.dto.MobilePurchasedItemDto
import com.dradetra.shared.dto.MobilePurchasedResultsDto

// ─── GetMePurchasedResultsUseCase ─────────────────────────────────────────
//
// 缓存 TTL=30 秒（短缓存）。

class GetMePurchasedResultsUseCase(
    private val apiClient: DradetraApiClient,
    private val cache: DradetraCache
) {
    /**
     * 30 秒短缓存。
     *
     * @param userId 当前账号 id；避免上一账号缓存命中。
     * @param forceRefresh 跳过缓存。
     */
    suspend fun execute(
        userId: String,
        forceRefresh: Boolean = false
    ): Result<List<MobilePurchasedItemDto>> {
        val key = CacheKeys.withParams("me_purchased_results", userId)
        if (!forceRefresh) {
            // A cache read error falls through to the network, the same as a miss.
            val cached = cache.get<List<MobilePurchasedItemDto>>(key).getOrNull()
            if (cached != null) return Result.success(cached)
        }
        val result = apiClient.getMePurchasedResults(userId)
        // Only the item list is stored, so a later hit returns the list without the rest of the
        // DTO.
        result.mapCatching { it.items }.getOrNull()
            ?.let { cache.set(key, it, 30) }
        // A failed fetch passes its exception through unchanged.
        return result.mapCatching { it.items }
    }

    /** 取完整 DTO，同样 30 秒短缓存。 */
    suspend fun executePage(
        userId: String,
        forceRefresh: Boolean = false
    ): Result<MobilePurchasedResultsDto> {
        val key = CacheKeys.withParams("me_purchased_results", userId, "page")
        if (!forceRefresh) {
            val cached = cache.get<MobilePurchasedResultsDto>(key).getOrNull()
            if (cached != null) return Result.success(cached)
        }
        val result = apiClient.getMePurchasedResults(userId)
        result.getOrNull()?.let { cache.set(key, it, 30) }
        return result
    }
}

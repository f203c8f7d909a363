/*
 * Reads the cache under a key built from the lottery type and goes to the API on a miss or a
 * forced refresh, storing only successful responses.
 */
package com.dradetra.shared.usecase

import com.dradetra.shared.api.DradetraApiClient
import com.dradetra.shared.cache.CacheKeys
import com.dradetra.shared.cache.DradetraCache
import com.dradetra.shared.dto.LotteryLatestDto
import com.dradetra.shared.dto.LotteryType

/**
 * Cache-first latest lottery results, cached for 60 seconds.
 */
class GetLotteryLatestUseCase(
    private val apiClient: DradetraApiClient,
    private val cache: DradetraCache
) {
    suspend fun execute(
        lotteryType: LotteryType? = null,
        forceRefresh: Boolean = false
    ): Result<LotteryLatestDto> {
        // A null type uses "all", so the unfiltered query gets its own cache entry apart from each
        // type.
        val key = CacheKeys.withParams("lottery_latest", lotteryType?.toApiValue() ?: "all")
        if (!forceRefresh) {
            // A failed cache read counts as a miss.
            val cached = cache.get<LotteryLatestDto>(key).getOrNull()
            if (cached != null) return Result.success(cached)
        }
        val result = apiClient.getLotteryLatest(lotteryType)
        // Failures are returned without being cached.
        result.getOrNull()?.let { cache.set(key, it, 60) }
        return result
    }
}

/*
 * Implements the API client without any network: each call waits half a second, then succeeds with
 * fixed data.
 */
package com.dradetra.android.api

import com.dradetra.android.data.DrawResult
import kotlinx.coroutines.delay

/**
 * Fake implementation returning fixed data after a short delay.
 */
class FakeApiClient : DradeTraApiClient {
    override suspend fun getLatestDraw(lotteryType: String): Result<DrawResult> {
        delay(500) // simulate network
        // Only lotteryType comes from the caller; the label, issue, date and numbers are the same
        // for every type.
        return Result.success(
            DrawResult(
                lotteryType = lotteryType,
                lotteryLabel = "福彩3D",
                issue = "2026123",
                openDate = "2026-05-15",
                numbers = listOf("3", "8", "9"),
                stateLabel = "已开奖"
            )
        )
    }

    override suspend fun getDrawHistory(
        lotteryType: String,
        limit: Int
    ): Result<List<DrawResult>> {
        delay(500)
        // Always succeeds with an empty list whatever lotteryType and limit are, so callers see no
        // history.
        return Result.success(emptyList())
    }
}

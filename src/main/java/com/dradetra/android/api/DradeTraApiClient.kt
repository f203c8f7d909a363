/*
 * Declares suspending lookups for a lottery type's latest draw and its draw history, each
 * returning a Result.
 */
package com.dradetra.android.api

import com.dradetra.android.data.DrawResult

/**
 * DradeTra backend API client.
 */
interface DradeTraApiClient {
    suspend fun getLatestDraw(lotteryType: String): Result<DrawResult>
    suspend fun getDrawHistory(lotteryType: String, limit: Int = 20): Result<List<DrawResult>>
}

/*
 * Returns the latest lottery data for one type by passing both arguments straight to
 * lotteryLatest.execute.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.LotteryLatestDto
import com.dradetra.shared.dto.LotteryType

internal suspend fun AppViewModel.lotteryLatestTask(type: LotteryType, forceRefresh: Boolean): Result<LotteryLatestDto> =
    lotteryLatest.execute(type, forceRefresh)

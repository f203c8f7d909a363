/*
 * Asks the view model's api for basketball results with window 30 and a limit of 40 items.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SportsFeedDto

internal suspend fun AppViewModel.fetchBasketballResults(): kotlin.Result<SportsFeedDto> {
        return api.getSportsFeed(
            sport = "basketball",
            view = "results",
            window = 30,
            limit = 40
        )
    }

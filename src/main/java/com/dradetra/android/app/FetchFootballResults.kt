/*
 * Asks the view model's api for football results with window 30 and a limit of 60 items.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SportsFeedDto

internal suspend fun AppViewModel.fetchFootballResults(): kotlin.Result<SportsFeedDto> {
        return api.getSportsFeed(
            sport = "football",
            view = "results",
            window = 30,
            limit = 60
        )
    }

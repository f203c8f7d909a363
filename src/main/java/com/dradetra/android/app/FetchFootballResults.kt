package com.dradetra.android.app

import com.dradetra.shared.dto.SportsFeedDto

/**
 * Uses the same 30-day window as basketball but allows up to 60 matches.
 */
private suspend fun AppViewModel.fetchFootballResults(): kotlin.Result<SportsFeedDto> {
        return api.getSportsFeed(
            sport = "football",
            segment = "results",
            days = 30,
            limit = 60
        )
    }

/*
 * Carries an optional sports feed and an optional error message.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SportsFeedDto

internal data class SportsFeedLoadResult(
    val feed: SportsFeedDto?,
    val error: String?,
)

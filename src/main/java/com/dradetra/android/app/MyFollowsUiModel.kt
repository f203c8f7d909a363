/*
 * Wraps the follows data shown on the my-follows page.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.MeFollowsDto

data class MyFollowsUiModel(
    val follows: MeFollowsDto
)

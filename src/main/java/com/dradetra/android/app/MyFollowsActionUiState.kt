/*
 * Tracks which id is being removed, null when none, and an optional message.
 */
package com.dradetra.android.app

data class MyFollowsActionUiState(
    val removingId: String? = null,
    val message: String? = null
)

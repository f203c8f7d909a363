/*
 * Tracks which post is being archived, null when none, and an optional message.
 */
package com.dradetra.android.app

data class MyContentActionUiState(
    val archivingPostId: String? = null,
    val message: String? = null
)

/*
 * Profile edit state; the defaults mean not saving and no message.
 */
package com.dradetra.android.app

data class ProfileEditUiState(
    val saving: Boolean = false,
    val message: String? = null,
)

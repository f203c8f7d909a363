/*
 * Holds flags for sending a code, resetting, code sent and completed, plus an optional message.
 */
package com.dradetra.android.app

data class PasswordRecoveryUiState(
    val sendingCode: Boolean = false,
    val resetting: Boolean = false,
    val codeSent: Boolean = false,
    val completed: Boolean = false,
    val message: String? = null
)

/*
 * Holds the UI flags and optional message for the account security screen's email binding.
 */
package com.dradetra.android.app

data class AccountSecurityUiState(
    val sendingCode: Boolean = false,
    val binding: Boolean = false,
    val codeSent: Boolean = false,
    val emailBound: Boolean = false,
    val message: String? = null,
)

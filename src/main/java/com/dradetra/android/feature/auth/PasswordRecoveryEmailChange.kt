/*
 * Stores email edits with surrounding whitespace trimmed first, then cut to 128 characters.
 */
package com.dradetra.android.feature.auth

import androidx.compose.runtime.MutableState

private class PasswordRecoveryEmailChange(private val email: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { email.value = value.trim().take(128) }
}

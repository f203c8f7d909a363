/*
 * Stores password edits unchanged except cut to the first 72 characters.
 */
package com.dradetra.android.feature.auth

import androidx.compose.runtime.MutableState

private class PasswordRecoveryPasswordChange(private val password: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { password.value = value.take(72) }
}

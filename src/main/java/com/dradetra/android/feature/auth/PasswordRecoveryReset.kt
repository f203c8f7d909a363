/*
 * Drives the reset button with one action: once state reports completion it returns to login,
 * otherwise it submits the current email, code and password values.
 */
package com.dradetra.android.feature.auth

import androidx.compose.runtime.MutableState

import com.dradetra.android.app.PasswordRecoveryUiState

private class PasswordRecoveryReset(private val state: PasswordRecoveryUiState, private val onBackToLogin: () -> Unit, private val onResetPassword: (String, String, String) -> Unit, private val email: MutableState<String>, private val code: MutableState<String>, private val password: MutableState<String>) : () -> Unit {
    override fun invoke() { if (state.completed) onBackToLogin() else onResetPassword(email.value, code.value, password.value) }
}

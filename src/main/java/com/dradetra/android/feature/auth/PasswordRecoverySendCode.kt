/*
 * Sends the email held in the shared state when clicked, not when constructed.
 */
package com.dradetra.android.feature.auth

import androidx.compose.runtime.MutableState

private class PasswordRecoverySendCode(private val onSendCode: (String) -> Unit, private val email: MutableState<String>) : () -> Unit {
    override fun invoke() = onSendCode(email.value)
}

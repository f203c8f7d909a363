/*
 * Stores code edits as digits only, capped at eight: "12-34" becomes "1234".
 */
package com.dradetra.android.feature.auth

import androidx.compose.runtime.MutableState

private class PasswordRecoveryCodeChange(private val code: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { code.value = value.filter { it.isDigit() }.take(8) }
}

/*
 * Text change callback that stores at most 20 characters in the nickname state; longer input is
 * cut, not rejected.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class NicknameChangeHandler(
    private val nickname: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        nickname.value = text.take(20)
    }
}

/*
 * Stores edited nickname text in the draft state, cutting off anything past 20 characters.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class NicknameChangedHandler(
    private val nicknameDraft: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        nicknameDraft.value = it.take(20)
    }
}

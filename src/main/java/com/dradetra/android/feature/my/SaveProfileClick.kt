/*
 * Click callback that reads the four draft states only when it is invoked, so a remembered
 * instance still saves the latest text.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class SaveProfileClick(
    private val onSaveProfile: (String, String, String, String) -> Unit,
    private val nickname: MutableState<String>,
    private val headline: MutableState<String>,
    private val bio: MutableState<String>,
    private val avatarUrl: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // All four arguments are Strings, so only their position tells them apart: nickname,
        // headline, bio, then avatar URL.
        onSaveProfile(
            nickname.value,
            headline.value,
            bio.value,
            avatarUrl.value,
        )
    }
}

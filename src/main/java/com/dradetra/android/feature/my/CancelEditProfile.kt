/*
 * Click callback that leaves profile edit mode by setting the editing flag to false.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class CancelEditProfile(
    private val isEditingProfile: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isEditingProfile.value = false
    }
}

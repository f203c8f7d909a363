/*
 * Click callback that enters profile edit mode by setting the editing flag to true.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class SetEditingProfileTrue(
    private val isEditingProfile: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isEditingProfile.value = true
    }
}

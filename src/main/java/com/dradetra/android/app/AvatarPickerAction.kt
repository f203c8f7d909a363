package com.dradetra.android.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

private class AvatarPickerAction(
    private val avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // Same image-only MIME filter as AvatarPickerLaunch; any image subtype is accepted.
        avatarPicker.launch("image/*")
    }
}

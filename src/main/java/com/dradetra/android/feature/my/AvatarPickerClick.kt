package com.dradetra.android.feature.my

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class AvatarPickerClick(
    private val avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // Accepts any image MIME type; the picked Uri, or null, reaches the launcher's callback.
        avatarPicker.launch("image/*")
    }
}

package com.dradetra.android.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

private class AvatarPickerLaunch(
    private val avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // The MIME filter limits the picker to images of any subtype.
        avatarPicker.launch("image/*")
    }
}

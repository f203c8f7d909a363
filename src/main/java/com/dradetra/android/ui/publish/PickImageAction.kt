package com.dradetra.android.ui.publish

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickImageAction(private val imagePicker: ManagedActivityResultLauncher<String, List<Uri>>) : () -> Unit {
    override fun invoke() {
        // Any image MIME subtype is accepted; the chosen URIs arrive through the launcher's
        // callback.
        imagePicker.launch("image/*")
    }
}

/*
 * Starts the camera launcher; its Void? input takes null, and the Bitmap? result goes to the
 * launcher's registered callback.
 */
package com.dradetra.android.ui.publish

import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher

internal class CaptureCameraAction(private val cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>) : () -> Unit {
    override fun invoke() {
        cameraLauncher.launch(null)
    }
}

/*
 * Clears the camera preview by writing null into the shared state that PostMediaItem reads.
 */
package com.dradetra.android.ui.publish

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class ClearCameraPreviewAction(private val cameraPreview: MutableState<Bitmap?>) : () -> Unit {
    override fun invoke() {
        writeCameraPreview(cameraPreview, null)
    }
}

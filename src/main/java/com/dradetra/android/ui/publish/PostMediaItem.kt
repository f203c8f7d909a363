/*
 * Binds the media part of the post form to its state and launchers inside a lazy list item. It
 * reads the current camera preview, wraps the launchers and the shared state in action objects,
 * and hands them all to PostMediaSection.
 */
package com.dradetra.android.ui.publish

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
internal fun LazyItemScope.PostMediaItem(
    selectedImageUris: SnapshotStateList<String>,
    cameraPreview: MutableState<Bitmap?>,
    imagePicker: ManagedActivityResultLauncher<String, List<Uri>>,
    cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
) {
            // Reading the state here makes this item recompose when the preview changes.
            val preview = readCameraPreview(cameraPreview)
            val pickImages = PickImageAction(imagePicker)
            val captureCamera = CaptureCameraAction(cameraLauncher)
            // Remembered without keys, so these actions keep the selectedImageUris and
            // cameraPreview they were first created with.
            val removeImage = remember { RemoveImageAction(selectedImageUris) }
            val clearPreview = remember { ClearCameraPreviewAction(cameraPreview) }
            PostMediaSection(
                selectedUris = selectedImageUris,
                cameraPreview = preview,
                onPickImages = pickImages,
                onCaptureCamera = captureCamera,
                onRemoveImage = removeImage,
                onClearCameraPreview = clearPreview,
            )
}

package com.dradetra.android.ui.publish

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PostMediaItem(
    private val selectedImageUris: SnapshotStateList<String>,
    private val cameraPreview: MutableState<Bitmap?>,
    private val imagePicker: ManagedActivityResultLauncher<String, List<Uri>>,
    private val cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
) : (LazyItemScope, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip only when nothing changed and the composer allows skipping
        if (changed and 0x51 != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1120939723, changed, -1, "com.dradetra.android.ui.publish.PublishPostEntrySlice.<anonymous>.<anonymous>.<anonymous> (PublishEntrySlice.kt:1464)")
            }
            // Reading the preview here makes a new capture or a cleared preview recompose this
            // item.
            val preview = readCameraPreview(cameraPreview)
            // These two actions are rebuilt on every composition, unlike the remembered ones
            // below.
            val pickImages = PickImageAction(imagePicker)
            val captureCamera = CaptureCameraAction(cameraLauncher)
            // Remembered once, without keys
            composer.startReplaceableGroup(586615724)
            // No key is checked, so this keeps the list captured on first composition even if a
            // later call passes another list.
            var removeImage = composer.rememberedValue()
            if (removeImage === Composer.Empty) {
                removeImage = RemoveImageAction(selectedImageUris)
                composer.updateRememberedValue(removeImage)
            }
            composer.endReplaceableGroup()
            // A separate group gives this value its own slot, so the two remembered actions never
            // mix.
            composer.startReplaceableGroup(586615810)
            var clearPreview = composer.rememberedValue()
            if (clearPreview === Composer.Empty) {
                clearPreview = ClearCameraPreviewAction(cameraPreview)
                composer.updateRememberedValue(clearPreview)
            }
            composer.endReplaceableGroup()
            // The casts hold because each slot only ever stores the action built just above it.
            PostMediaSection(
                selectedUris = selectedImageUris,
                cameraPreview = preview,
                onPickImages = pickImages,
                onCaptureCamera = captureCamera,
                onRemoveImage = removeImage as (String) -> Unit,
                onClearCameraPreview = clearPreview as () -> Unit,
                composer = composer,
                changed = 221254,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reuses this item's previous output unchanged.
            composer.skipToGroupEnd()
        }
    }
}

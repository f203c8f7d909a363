/*
 * Lets page script hand over a base64 PNG data URL and saves it as an image in a Dradetra pictures
 * folder. The file name is cleaned and the bytes are decoded first. On Android Q and later the
 * image goes through MediaStore as a pending entry, and on older versions into the app's external
 * pictures directory. Any thrown error is returned as false.
 */
package com.dradetra.android.bridge

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.JavascriptInterface
import java.io.File

class SharePosterBridge(private val context: Context) {

    @JavascriptInterface
    fun savePng(fileName: String, dataUrl: String): Boolean = runCatching {
        val safeName = sanitizePngFileName(fileName)
        val bytes = decodePngDataUrl(dataUrl)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePngToMediaStore(safeName, bytes)
        } else {
            savePngToAppPictures(safeName, bytes)
        }
    }.getOrDefault(false)

    private fun decodePngDataUrl(dataUrl: String): ByteArray {
        // Only the text after the first "base64," is decoded, and without that marker the whole
        // string is read as base64.
        val base64 = dataUrl.substringAfter("base64,", dataUrl)
        return Base64.decode(base64, Base64.DEFAULT)
    }

    private fun savePngToMediaStore(fileName: String, bytes: ByteArray): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(
                MediaStore.Images.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_PICTURES}/Dradetra",
            )
            // With IS_PENDING set to 1 the entry stays hidden until its bytes are written and the
            // flag is reset to 0.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return false
        // A failed open or write deletes the pending entry, so no empty image is left behind.
        runCatching {
            // When no stream is returned the block's result is null, so it is treated like a
            // failed write.
            resolver.openOutputStream(uri)?.use { stream ->
                stream.write(bytes)
                stream.flush()
            }
        }.getOrNull() ?: return false.also { resolver.delete(uri, null, null) }
        // Clearing the values first means the update changes only the pending flag.
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return true
    }

    private fun savePngToAppPictures(fileName: String, bytes: ByteArray): Boolean {
        val directory = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "Dradetra",
        )
        // The folder is created on first use, and if that fails the method returns false.
        if (!directory.exists() && !directory.mkdirs()) return false
        File(directory, fileName).outputStream().use { stream ->
            stream.write(bytes)
            stream.flush()
        }
        return true
    }

    private fun sanitizePngFileName(fileName: String): String {
        val safe = fileName
            .ifBlank { DEFAULT_FILE_NAME }
            .replace(Regex("""[\\/:*?"<>|]"""), "-")
        val withExtension = if (safe.endsWith(".png", ignoreCase = true)) safe else "$safe.png"
        // The limit applies to the whole name; a long name is cut before its extension.
        return withExtension.dropLast(4).take(92) + withExtension.takeLast(4)
    }

    private companion object {
        const val DEFAULT_FILE_NAME = "dradetra-share-poster.png"
    }
}

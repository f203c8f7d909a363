/*
 * Shares through the system chooser as plain text. The title, description and URL are each
 * trimmed, blank parts are dropped, and the rest are joined with newlines. Any error while
 * starting the chooser becomes a SHARE_NOT_AVAILABLE result.
 */
package com.dradetra.android.bridge

import android.content.Context
import android.content.Intent

class WebFallbackShareProvider(
    private val context: Context,
) : ShareProvider {
    override suspend fun openShare(
        title: String,
        description: String?,
        imageUrl: String?,
        url: String,
    ): ShareResult {
        // For example, title "Hi ", a null description and url "u" give the text "Hi" and "u" on
        // two lines.
        val content = listOf(title, description.orEmpty(), url)
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .joinToString("\n")
        return runCatching {
            val shareIntent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_TEXT, content)
            context.startActivity(Intent.createChooser(shareIntent, "分享给朋友"))
            ShareResult(success = true, shared = true, platform = "system")
        }.getOrElse {
            ShareResult(
                success = false,
                shared = false,
                errorCode = "SHARE_NOT_AVAILABLE",
                errorMessage = "暂时无法打开系统分享",
            )
        }
    }
}

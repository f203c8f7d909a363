/*
 * Contract for sharing a title, optional description and image, and a URL, with the outcome
 * reported as a ShareResult.
 */
package com.dradetra.android.bridge

interface ShareProvider {
    suspend fun openShare(
        title: String,
        description: String?,
        imageUrl: String?,
        url: String,
    ): ShareResult
}

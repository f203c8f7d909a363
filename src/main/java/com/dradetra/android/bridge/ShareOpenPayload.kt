/*
 * Share request; title and url are required, while description and imageUrl are nullable.
 */
package com.dradetra.android.bridge

data class ShareOpenPayload(
    val title: String,
    val description: String?,
    val imageUrl: String?,
    val url: String
)

/*
 * Outcome of a share attempt: success or failure, the platform used, and any error code and
 * message.
 */
package com.dradetra.android.bridge

data class ShareResult(
    val success: Boolean,
    val shared: Boolean = false,
    val platform: String? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null,
)

/*
 * Raw HTTP reply that holds the numeric status code and the body as text.
 */
package com.dradetra.shared.api

data class DradetraHttpResponse(
    val statusCode: Int,
    val body: String,
)

/*
 * Abstracts the HTTP layer as suspend GET and POST calls that return a DradetraHttpResponse; a
 * POST body is sent as application/json unless a content type is given.
 */
package com.dradetra.shared.api

interface DradetraHttpTransport {
    suspend fun get(url: String, authToken: String? = null): DradetraHttpResponse
    suspend fun post(
        url: String,
        authToken: String? = null,
        body: String,
        contentType: String = "application/json",
    ): DradetraHttpResponse
}

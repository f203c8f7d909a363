/*
 * Builds a client, creating a new AndroidHttpUrlConnectionTransport on every create call.
 */
package com.dradetra.shared.api

object DradetraApiClientFactory {
    fun create(baseUrl: String, authToken: String? = null): DradetraApiClient =
        SimpleDradetraApiClient(baseUrl, AndroidHttpUrlConnectionTransport(), authToken)
}

/*
 * Sends blocking HTTP GET and POST calls over HttpURLConnection on the IO dispatcher and returns
 * the status code with the body text. Both public methods go through one private request routine.
 * It sets timeouts and headers, writes any body, then reads the success or error stream, and
 * disconnects at the end. Non-2xx statuses come back as responses, not as exceptions.
 */
package com.dradetra.shared.api

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AndroidHttpUrlConnectionTransport : DradetraHttpTransport {
    override suspend fun get(url: String, authToken: String?): DradetraHttpResponse = request(
        method = "GET",
        url = url,
        authToken = authToken,
        body = null,
        contentType = null,
    )

    override suspend fun post(
        url: String,
        authToken: String?,
        body: String,
        contentType: String,
    ): DradetraHttpResponse = request(
        method = "POST",
        url = url,
        authToken = authToken,
        body = body,
        contentType = contentType,
    )

    /**
     * Runs on Dispatchers.IO because opening, writing and reading the connection all block the
     * calling thread.
     */
    private suspend fun request(
        method: String,
        url: String,
        authToken: String?,
        body: String?,
        contentType: String?,
    ): DradetraHttpResponse = withContext(Dispatchers.IO) {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = CONTENT_CONNECT_TIMEOUT_MS
            readTimeout = CONTENT_READ_TIMEOUT_MS
            setRequestProperty("Accept", "application/json")
            setRequestProperty("X-Request-ID", "android-compose-poc")
            // A null or blank token sends no Authorization header.
            authToken?.takeIf { it.isNotBlank() }?.let { token ->
                setRequestProperty("Authorization", "Bearer $token")
            }
            if (body != null) {
                doOutput = true
                // When a body has no content type, the type falls back to application/json; get
                // always passes a null body.
                setRequestProperty("Content-Type", contentType ?: "application/json")
            }
        }

        // The body is written before responseCode is read, because reading the status sends the
        // request.
        if (body != null) {
            connection.outputStream.use { output ->
                output.write(body.toByteArray(Charsets.UTF_8))
            }
        }

        try {
            val status = connection.responseCode
            // errorStream can be null, which yields an empty body.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.use { input ->
                BufferedReader(InputStreamReader(input, Charsets.UTF_8)).readText()
            }.orEmpty()
            DradetraHttpResponse(statusCode = status, body = text)
        } finally {
            // Runs even when reading the status or body throws.
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * Both the connect and read timeouts are 12_000 ms, which is 12 seconds.
         */
        const val CONTENT_CONNECT_TIMEOUT_MS = 12_000
        const val CONTENT_READ_TIMEOUT_MS = 12_000
    }
}

/*
 * One bridge call: action name, Gson JsonObject payload, request id and version string.
 */
package com.dradetra.android.bridge

import com.google.gson.JsonObject

data class BridgeRequest(
    val action: String,
    val payload: JsonObject,
    val requestId: String,
    val version: String
)

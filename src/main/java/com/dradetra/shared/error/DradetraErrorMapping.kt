/*
 * Turns throwables into DradetraError values and into user-facing text. Messages pass through
 * sanitizeProductErrorMessage, which returns the fallback for blank text, connection-error
 * markers, URLs or IP-style dotted numbers, and otherwise returns the trimmed message.
 */
package com.dradetra.shared.error

fun Throwable.toDradetraError(): DradetraError =
    when (this) {
        is DradetraError -> this
        else -> DradetraError.UnknownError(message ?: "Unknown error", this)
    }

fun sanitizeProductErrorMessage(
    message: String?,
    fallback: String = ProductErrorMessages.GENERIC_NETWORK,
): String {
    val trimmed = message?.trim().orEmpty()
    if (trimmed.isBlank()) return fallback
    val normalized = trimmed.lowercase()
    val blockedMarkers = listOf(
        "failed to connect",
        "connectexception",
        "sockettimeoutexception",
        "unknownhostexception",
        "network request failed",
        "connection refused",
        "connection reset",
        "econnrefused",
        "enotfound",
        "java.net.",
        "10.0.2.2",
        "127.0.0.1",
        "localhost",
        "port ",
    )
    // Markers match anywhere in the lowercased text, so "Connection Refused by host" also returns
    // the fallback.
    if (blockedMarkers.any { normalized.contains(it) }) return fallback

    val urlOrIpAddressPattern = Regex("https?://|\\b\\d{1,3}(?:\\.\\d{1,3}){3}\\b")
    if (urlOrIpAddressPattern.containsMatchIn(trimmed)) return fallback
    return trimmed
}

fun Throwable?.toProductErrorMessage(
    fallback: String = ProductErrorMessages.GENERIC_NETWORK,
): String = sanitizeProductErrorMessage(this?.message, fallback)

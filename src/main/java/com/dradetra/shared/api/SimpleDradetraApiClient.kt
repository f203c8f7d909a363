package com.dradetra.shared.api

/**
 * Percent-encodes each UTF-8 byte except unreserved ASCII letters, digits and - . _ ~, so a space
 * becomes %20.
 */
private fun String.urlEncode(): String {
    return encodeToByteArray().joinToString(separator = "") { byte ->
        byte.toInt().and(0xff).let { value ->
            when {
                value in 48..57 -> value.toChar().toString()
                value in 65..90 -> value.toChar().toString()
                value in 97..122 -> value.toChar().toString()
                value == 45 || value == 46 || value == 95 || value == 126 -> value.toChar().toString()
                else -> "%${value.toString(16).uppercase().padStart(2, '0')}"
            }
        }
    }
}

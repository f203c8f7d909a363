package com.dradetra.android.app

import android.content.SharedPreferences
import java.net.URLEncoder

/**
 * Returns null when the key is absent, so a stored false differs from unset.
 */
private fun SharedPreferences.booleanOrNull(key: String): Boolean? = if (contains(key)) {
    getBoolean(key, false)
} else {
    null
}

/**
 * Null removes the key, so booleanOrNull reads it back as null.
 */
private fun SharedPreferences.Editor.putNullableBoolean(key: String, value: Boolean?): SharedPreferences.Editor = if (value == null) {
    remove(key)
} else {
    putBoolean(key, value)
}

private fun String.urlEncode(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

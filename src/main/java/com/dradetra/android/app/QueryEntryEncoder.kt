/*
 * Joins a map entry as "key=value", running both parts through urlEncode.
 */
package com.dradetra.android.app

internal val ENCODE_QUERY_ENTRY: (Map.Entry<String, String>) -> CharSequence =
    { (key, value) -> "${key.urlEncode()}=${value.urlEncode()}" }

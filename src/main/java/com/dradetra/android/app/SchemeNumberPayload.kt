/*
 * Holds number units and their counts; label appends a fixed suffix to displayCount, so 12 gives
 * "12+底".
 */
package com.dradetra.android.app

internal data class SchemeNumberPayload(
    val units: List<String>,
    val actualCount: Int,
    val displayCount: Int,
    val digitWidth: Int,
) {
    val label: String
        get() = "$displayCount+底"
}

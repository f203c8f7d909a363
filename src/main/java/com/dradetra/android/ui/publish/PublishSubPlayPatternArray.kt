/*
 * Adds each number of a pattern to a JSON array builder in list order; [3, 1, 4] yields [3,1,4].
 */
package com.dradetra.android.ui.publish

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

private class PublishSubPlayPatternArray(
    private val pattern: List<Int>,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(putJsonArray: JsonArrayBuilder) {
        pattern.forEach { number -> putJsonArray.add(JsonPrimitive(number)) }
    }
}

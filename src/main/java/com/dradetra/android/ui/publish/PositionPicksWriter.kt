/*
 * Writes one bucket's position picks into a JSON array as ascending, unpadded strings. For
 * example, [12, 7] becomes "7", "12", and a bucket with no entry adds nothing.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class PositionPicksWriter(
    private val positionPicks: SnapshotStateMap<String, List<Int>>,
    private val bucket: String,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(arrayBuilder: JsonArrayBuilder) {
        positionPicks[bucket].orEmpty()
            .sorted()
            .forEach { pick -> arrayBuilder.add(JsonPrimitive(pick.toString())) }
    }
}

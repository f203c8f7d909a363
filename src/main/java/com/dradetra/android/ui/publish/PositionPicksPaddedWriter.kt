/*
 * Writes one bucket's position picks into a JSON array as ascending, two-digit zero-padded
 * strings. For example, picks [12, 7] become "07", "12", and a missing bucket writes nothing.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class PositionPicksPaddedWriter(
    private val positionPicks: SnapshotStateMap<String, List<Int>>,
    private val bucket: String,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(arrayBuilder: JsonArrayBuilder) {
        positionPicks[bucket].orEmpty()
            .sorted()
            .forEach { pick -> arrayBuilder.add(JsonPrimitive(pick.toString().padStart(2, '0'))) }
    }
}

/*
 * Appends the set picks to a JSON array as ascending numeric primitives. Sorting works on a copy,
 * so the snapshot list keeps its own order.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class SetPicksNumberWriter(
    private val setPicks: SnapshotStateList<Int>,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(arrayBuilder: JsonArrayBuilder) {
        setPicks.sorted().forEach { pick -> arrayBuilder.add(JsonPrimitive(pick)) }
    }
}

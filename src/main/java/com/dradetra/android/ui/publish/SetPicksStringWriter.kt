/*
 * Appends the set picks to a JSON array as ascending string primitives. For example, [10, 3] gives
 * "3", "10", and the shared list stays unchanged.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class SetPicksStringWriter(
    private val setPicks: SnapshotStateList<Int>,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(arrayBuilder: JsonArrayBuilder) {
        setPicks.sorted().forEach { pick -> arrayBuilder.add(JsonPrimitive(pick.toString())) }
    }
}

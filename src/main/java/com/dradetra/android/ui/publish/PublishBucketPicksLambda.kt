/*
 * Writes the picks stored under one bucket key into a JSON array as strings, in ascending numeric
 * order.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class PublishBucketPicksLambda(private val positionPicks: SnapshotStateMap<String, List<Int>>, private val bucket: String) : Function1<JsonArrayBuilder, Unit> {
    /**
     * A missing bucket adds nothing, and picks [7, 2, 10] become "2", "7", "10" because they are
     * sorted as numbers before conversion.
     */
    override fun invoke(putJsonArray: JsonArrayBuilder) { (positionPicks[bucket] ?: emptyList()).sorted().forEach { putJsonArray.add(JsonPrimitive(it.toString())) } }
}

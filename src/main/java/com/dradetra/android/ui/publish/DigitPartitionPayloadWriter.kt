/*
 * Appends each value from buildDigitPartitionFilterValues for the held partition stats to a JSON
 * array, as JSON primitives, in the order returned.
 */
package com.dradetra.android.ui.publish

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class DigitPartitionPayloadWriter(
    private val partitionStats: DigitPartitionStats,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(arrayBuilder: JsonArrayBuilder) {
        buildDigitPartitionFilterValues(partitionStats).forEach { value ->
            arrayBuilder.add(JsonPrimitive(value))
        }
    }
}

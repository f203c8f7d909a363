/*
 * Checks the publish screen's helpers that write picks from Compose state into JSON arrays, and
 * the pair that keeps the unlock cost and the refund flag in step. Each writer is a function of a
 * JsonArrayBuilder, so write runs it through buildJsonArray and every assertion compares compact
 * JSON text.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PublishRulesTest {
    private fun write(writer: (JsonArrayBuilder) -> Unit) = buildJsonArray(writer).toString()

    @Test
    fun positionPicksAreSortedAsNumbersAndWrittenAsStrings() {
        val picks = mutableStateMapOf("百位" to listOf(10, 2, 7))
        assertEquals("[\"2\",\"7\",\"10\"]", write(PositionPicksWriter(picks, "百位")))
        // A position missing from the map writes an empty array instead of failing.
        assertEquals("[]", write(PositionPicksWriter(picks, "十位")))
        // The padded writer adds a leading zero to single digits but keeps the numeric order, so
        // 10 still comes last.
        assertEquals("[\"02\",\"07\",\"10\"]", write(PositionPicksPaddedWriter(picks, "百位")))
    }

    @Test
    fun setPicksAreSortedAsNumbersOrStrings() {
        val picks = mutableStateListOf(12, 5, 5)
        assertEquals("[5,5,12]", write(SetPicksNumberWriter(picks)))
        assertEquals("[\"5\",\"5\",\"12\"]", write(SetPicksStringWriter(picks)))
    }

    @Test
    fun digitPartitionWritesOneValuePerGroup() {
        val stats = DigitPartitionStats(
            "digit_partition", listOf("1" to listOf(0, 1, 2), "2" to listOf(3, 4), "3" to listOf(5)), "3-2-1",
            (0..5).toList(), emptyList(), (6..9).toList(), true, 36, 0, 6, 72, 0, 12, "partition",
        )
        // Each group's digits are joined in order into one string, so three groups give three
        // elements; the other constructor arguments leave no trace in the output.
        assertEquals("[\"012\",\"34\",\"5\"]", write(DigitPartitionPayloadWriter(stats)))
    }

    @Test
    fun paidUnlockCostFallsToFreeAndTurnsRefundOnUntilTouched() {
        val cost = mutableIntStateOf(0)
        val touched = mutableStateOf(false)
        val refund = mutableStateOf(false)
        // With false first, a requested 50 is clamped to 0 and refund is switched on while touched
        // is still false.
        UnlockCostClamp(false, cost, touched, refund)(50)
        assertEquals(0, cost.intValue)
        assertTrue(refund.value)
        NoHitRefundToggle(false, touched, refund)(true)
        assertTrue(touched.value)
        assertFalse(refund.value)
        // With true and touched already set, the requested 20 is kept and refund stays off.
        UnlockCostClamp(true, cost, touched, refund)(20)
        assertEquals(20, cost.intValue)
        assertFalse(refund.value)
    }
}

/*
 * Checks two shared pieces without any server. DigitalDirectExpansionEngine expands a lottery play
 * into the direct-number strings it covers. The cache from DradetraCacheFactory drops entries once
 * their TTL has passed. The engine is an object and is called directly, while the cache test wraps
 * its suspend calls in runBlocking.
 */
package com.dradetra.shared

import com.dradetra.shared.cache.DradetraCacheFactory
import com.dradetra.shared.lottery.DigitalDirectExpansionEngine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SharedRulesTest {
    private val engine = DigitalDirectExpansionEngine

    @Test
    fun expandsThreeDigitPlaysIntoDirectNumbers() {
        // 和值 (sum) 1 → 001, 010, 100
        assertEquals(listOf("001", "010", "100"), engine.expandDirectUnits("fc3d", "\u548c\u503c", setValues = listOf(1)))
        // 组六复式 over 1,2,3 → the six orders of 123
        assertEquals(listOf("123", "132", "213", "231", "312", "321"), engine.expandDirectUnits("pl3", "\u7ec4\u516d\u590d\u5f0f", units = listOf("1", "2", "3")))
        // 组三复式 over 1,2 → 112 121 122 211 212 221
        assertEquals(listOf("112", "121", "122", "211", "212", "221"), engine.expandDirectUnits("fc3d", "\u7ec4\u4e09\u590d\u5f0f", setValues = listOf(1, 2)))
        // 直选复式 by position: 百 {1}, 十 {2,3}, 个 {4}
        assertEquals(
            listOf("124", "134"),
            engine.expandDirectUnits("fc3d", "\u76f4\u9009\u590d\u5f0f", positionValues = mapOf("\u767e\u4f4d" to listOf(1), "\u5341\u4f4d" to listOf(2, 3), "\u4e2a\u4f4d" to listOf(4))),
        )
        // 杀码 is an alias of 杀号: no unit holds a killed digit
        val killed = engine.expandDirectUnits("fc3d", "\u6740\u7801", setValues = (1..9).toList())
        // Killing 1 through 9 leaves only 0 for each of the three positions, so exactly one unit
        // remains.
        assertEquals(listOf("000"), killed)
        // Unknown lottery types expand to nothing; direct units are normalised, distinct and sorted.
        assertTrue(engine.expandDirectUnits("ssq", "\u76f4\u9009", units = listOf("123")).isEmpty())
        // Separators are dropped, so 4-5-6 and 1 2 3 become 456 and 123. The repeated 123
        // collapses into one, and the two-digit 12 is discarded.
        assertEquals(listOf("123", "456"), engine.expandDirectUnits("fc3d", "\u76f4\u9009", units = listOf("4-5-6", "123", "1 2 3", "12")))
    }

    @Test
    fun expandsFiveDigitPlays() {
        val units = engine.expandDirectUnits("pl5", "\u76f4\u9009", positionValues = mapOf("\u4e07\u4f4d" to listOf(9), "\u4e2a\u4f4d" to listOf(0)))
        // Two of the five positions are given, and the other three take all ten digits: 10 × 10 ×
        // 10 = 1000 units, each starting with 9 and ending with 0.
        assertEquals(1000, units.size)
        assertTrue(units.all { it.length == 5 && it.first() == '9' && it.last() == '0' })
        // Units are joined with newlines, with no trailing newline.
        assertEquals("00000\n11111", engine.formatCorrespondingDirectUnits(listOf("00000", "11111")))
    }

    @Test
    fun cacheEntriesExpireAfterTheirTtl() = runBlocking {
        val cache = DradetraCacheFactory.create("test")
        cache.set("forever", "a")
        // A TTL of 0 expires the entry at once, so get returns null and exists returns false for
        // it.
        cache.set("gone", "b", ttlSeconds = 0)
        cache.set("later", "c", ttlSeconds = 60)
        assertEquals("a", cache.get<String>("forever").getOrThrow())
        assertNull(cache.get<String>("gone").getOrThrow())
        assertFalse(cache.exists("gone").getOrThrow())
        assertTrue(cache.exists("later").getOrThrow())
        // clear also removes the entry stored without a TTL.
        cache.clear()
        assertFalse(cache.exists("forever").getOrThrow())
    }
}

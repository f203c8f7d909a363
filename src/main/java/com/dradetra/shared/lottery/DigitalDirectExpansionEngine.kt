/*
 * Expands a lottery selection into the explicit list of zero-padded digit strings ("units") it
 * covers, for the three-digit types fc3d and pl3 and the five-digit type pl5. expandDirectUnits
 * normalizes the raw inputs once: literal units, a set of integers, and digit lists keyed by
 * position label. It then picks a rule by the canonical play type. Most rules filter a precomputed
 * table of every unit with a predicate over digits, sums, spans or positions, so results come out
 * in ascending numeric order. The only state is the two cached tables.
 */
package com.dradetra.shared.lottery

import kotlin.math.abs

object DigitalDirectExpansionEngine {
    /**
     * Every three-digit string from "000" to "999" in ascending order, 1000 entries shared by all
     * three-digit rules.
     */
    private val directUnits3 = (0..999).map { it.toString().padStart(3, '0') }
    /**
     * Holds 100000 strings, so it is built only when a pl5 rule first filters it.
     */
    private val directUnits5 by lazy { (0..99999).map { it.toString().padStart(5, '0') } }

    /**
     * Unsupported lottery types give an empty list. When setValues is non-empty it is the source
     * of digits and metric values; otherwise units is parsed for them, and units also supplies the
     * literal combinations that echo-style play types return.
     */
    fun expandDirectUnits(
        lotteryType: String,
        playType: String,
        units: List<String> = emptyList(),
        setValues: List<Int> = emptyList(),
        positionValues: Map<String, List<Int>> = emptyMap(),
    ): List<String> {
        // pl5 branches off before any three-digit normalization.
        if (lotteryType == "pl5") {
            return expandFiveDigitDirectUnits(playType, units, setValues, positionValues)
        }
        if (lotteryType != "fc3d" && lotteryType != "pl3") return emptyList()

        // Only entries whose digit characters number exactly three survive, e.g. "1-2-3" becomes
        // "123" and "12" is dropped.
        val directUnits = normalizeDirectUnits(units, 3)
        // With units ["123"] and no setValues this yields [1, 2, 3], because normalizeDigits
        // splits multi-digit strings.
        val digits = normalizeDigits(if (setValues.isNotEmpty()) setValues.map { it.toString() } else units)
        // Labels positionIndex cannot map, and lists with no value in 0..9, are dropped rather
        // than left as empty constraints.
        val parsedPositionValues = positionValues.mapNotNull { (position, values) ->
            val index = positionIndex(position) ?: return@mapNotNull null
            val normalized = normalizeDigits(values.map { it.toString() })
            if (normalized.isEmpty()) null else (index to normalized)
        }

        // Aliases are resolved first. With no digits, the containsAll and none filters keep all
        // 1000 units, the count filter keeps all 1000, and the all/any-contains filters keep none.
        return when (canonicalPlayType(playType)) {
            "\u7ec4\u9009" -> directUnits
            "\u76f4\u9009" -> directUnits
            "\u7cbe\u9009" -> directUnits
            "\u5927\u5e95" -> directUnits
            "\u76f4\u9009\u590d\u5f0f" ->
                if (parsedPositionValues.isNotEmpty()) directUnits3.filter { unit -> matchesPosition(unit, parsedPositionValues) }
                else if (digits.isNotEmpty()) directUnits3.filter { unit -> unitDigits(unit).all(digits::contains) }
                else directUnits
            "\u7ec4\u4e09\u5355\u5f0f", "\u7ec4\u516d\u5355\u5f0f" ->
                expandByForm(digits, if (canonicalPlayType(playType) == "\u7ec4\u4e09\u5355\u5f0f") 2 else 3, directUnits)
            "\u7ec4\u9009\u590d\u5f0f" -> directUnits3.filter { unit ->
                uniqueDigits(unit).size >= 2 && uniqueDigits(unit).all(digits::contains)
            }
            "\u7ec4\u4e09\u590d\u5f0f", "\u7ec4\u516d\u590d\u5f0f" ->
                expandByForm(digits, if (canonicalPlayType(playType) == "\u7ec4\u4e09\u590d\u5f0f") 2 else 3, null)
            "\u5408\u8de8\u5dee" -> directUnits3.filter { unit ->
                val values = unitDigits(unit)
                // Example "389": sum 20, 20 % 10 = 0, span 9 - 3 = 6, |0 - 6| = 6, so it is kept
                // if 6 is among the allowed values.
                normalizeMetricValues(setValues, units, 0, 9).contains(abs(values.sum() % 10 - span(values)))
            }
            "\u5408\u8de8\u5408" -> directUnits3.filter { unit ->
                val values = unitDigits(unit)
                // Example "389": (0 + 6) % 10 = 6.
                normalizeMetricValues(setValues, units, 0, 9).contains((values.sum() % 10 + span(values)) % 10)
            }
            "\u6807\u51c6\u548c\u5dee" -> directUnits3.filter { unit ->
                val values = unitDigits(unit)
                // Example "389": 20 - 6 = 14. The allowed range is -9..27.
                normalizeMetricValues(setValues, units, -9, 27).contains(values.sum() - span(values))
            }
            "\u8fdb\u4f4d\u548c\u5dee" -> directUnits3.filter { unit ->
                val values = unitDigits(unit)
                // Same difference as the previous rule, folded into 0..9: "389" gives
                // positiveMod(14, 10) = 4.
                normalizeMetricValues(setValues, units, 0, 9).contains(positiveMod(values.sum() - span(values), 10))
            }
            "\u5b9a\u4e24\u7801", "\u4e0d\u5b9a\u4f4d\u4e8c\u7801" -> directUnits3.filter { unit ->
                uniqueDigits(unit).containsAll(digits)
            }
            "\u4e0d\u5b9a\u4f4d\u4e00\u7801" -> directUnits3.filter { unit ->
                unitDigits(unit).any(digits::contains)
            }
            "\u4e24\u7801\u548c", "\u4e24\u7801\u5408\u5c3e", "\u4e24\u7801\u79ef\u5c3e", "\u6807\u51c6\u4e24\u7801\u5dee", "\u8fdb\u4f4d\u4e24\u7801\u5dee" ->
                expandPairMetric(canonicalPlayType(playType), setValues, units)
            "\u5168\u4f4d\u6740\u4e24\u7801", "\u6740\u53f7" -> directUnits3.filter { unit ->
                unitDigits(unit).none(digits::contains)
            }
            "\u5b9a\u80c6" -> directUnits3.filter { unit ->
                uniqueDigits(unit).containsAll(digits)
            }
            "\u6700\u5c0f\u503c", "\u4e2d\u95f4\u503c", "\u6700\u5927\u503c" -> expandSortedDigit(canonicalPlayType(playType), setValues, units)
            "\u548c\u503c" -> directUnits3.filter { unit ->
                val values = normalizeMetric(setValues.ifEmpty { units.mapNotNull { it.toIntOrNull() } }, 0, 27)
                // Digit sums run from 0 ("000") to 27 ("999"). The allowed set is rebuilt for each
                // unit but is the same every time.
                values.contains(unitDigits(unit).sum())
            }
            "\u6740\u548c\u503c" -> directUnits3.filterNot { unit ->
                val values = normalizeMetric(setValues.ifEmpty { units.mapNotNull { it.toIntOrNull() } }, 0, 27)
                // Exact complement of the sum rule above: keeps units whose sum is not listed.
                values.contains(unitDigits(unit).sum())
            }
            "\u548c\u5c3e" -> directUnits3.filter { unit ->
                normalizeMetricValues(setValues, units, 0, 9).contains(unitDigits(unit).sum() % 10)
            }
            "\u6df7\u5408\u7ec4\u9009" -> directUnits
            "\u8de8\u5ea6" -> directUnits3.filter { unit ->
                normalizeMetricValues(setValues, units, 0, 9).contains(span(unitDigits(unit)))
            }
            "\u5747\u503c" -> directUnits3.filter { unit ->
                val average = unitDigits(unit).sum() / 3.0
                // Rounds the average half up: "389" averages 6.67 and becomes 7; "112" averages
                // 1.33 and becomes 1.
                normalizeMetricValues(setValues, units, 0, 9).contains((average + 0.5).toInt())
            }
            "\u591a\u7801\u22603" -> directUnits3.filter { unit ->
                unitDigits(unit).count(digits::contains) <= 2
            }
            "\u4e2a\u4f4d", "\u5341\u4f4d", "\u767e\u4f4d" -> expandSinglePosition(canonicalPlayType(playType), digits, positionValues, directUnits)
            "\u5b9a\u4f4d\u80c6" -> if (parsedPositionValues.isNotEmpty()) directUnits3.filter { matchesPosition(it, parsedPositionValues) } else directUnits
            "\u5b9a\u4f4d\u661f" -> expandSinglePosition(canonicalPlayType(playType), digits, positionValues, directUnits)
            "\u5206\u89e3\u5f0f", "\u65ad\u7ec4" -> expandPartition(canonicalPlayType(playType), positionValues)
            else -> expandPositionPair(playType, positionValues) ?: directUnits
        }
    }

    /**
     * Five-digit counterpart covering a smaller set of rules. Any unmatched play type echoes the
     * normalized five-digit units.
     */
    private fun expandFiveDigitDirectUnits(
        playType: String,
        units: List<String> = emptyList(),
        setValues: List<Int> = emptyList(),
        positionValues: Map<String, List<Int>> = emptyMap(),
    ): List<String> {
        val canonicalPlayType = canonicalPlayType(playType)
        val directUnits = normalizeDirectUnits(units, 5)
        val digits = normalizeDigits(if (setValues.isNotEmpty()) setValues.map { it.toString() } else units)
        val parsedPositionValues = positionValues.mapNotNull { (position, values) ->
            val index = positionIndex5(position) ?: return@mapNotNull null
            val normalized = normalizeDigits(values.map { it.toString() })
            if (normalized.isEmpty()) null else (index to normalized)
        }
        return when {
            // Uses a substring test rather than equality. If no five-digit units were given,
            // three-digit units are returned instead.
            canonicalPlayType.contains("\u5927\u5e95") -> if (directUnits.isEmpty()) normalizeDirectUnits(units, 3) else directUnits
            canonicalPlayType == "\u76f4\u9009" -> if (parsedPositionValues.isNotEmpty()) directUnits5.filter { matchesPosition(it, parsedPositionValues) } else directUnits
            canonicalPlayType == "\u6392\u4e94\u76f4\u9009\u590d\u5f0f" -> when {
                parsedPositionValues.isNotEmpty() -> directUnits5.filter { matchesPosition(it, parsedPositionValues) }
                // Every one of the five digits must come from the chosen set, e.g. digits [1, 2]
                // give 2^5 = 32 units.
                digits.isNotEmpty() -> directUnits5.filter { unit -> unitDigits(unit).all(digits::contains) }
                else -> directUnits
            }
            canonicalPlayType == "\u6392\u56db\u76f4\u9009\u590d\u5f0f" -> when {
                // Only the first four digits are constrained and the fifth is free, so digits [1,
                // 2] give 16 prefixes × 10 = 160 units.
                digits.isNotEmpty() -> directUnits5.filter { unit -> unitDigits(unit).take(4).all(digits::contains) }
                else -> directUnits
            }
            canonicalPlayType == "\u6392\u4e94\u7ec4\u9009\u590d\u5f0f" -> when {
                // Requires at least two distinct digits, so "11111" never qualifies.
                digits.isNotEmpty() -> directUnits5.filter { unit ->
                    uniqueDigits(unit).all(digits::contains) && uniqueDigits(unit).size >= 2
                }
                else -> directUnits
            }
            // Five-digit sums span 0..45.
            canonicalPlayType == "\u548c\u503c" -> directUnits5.filter { unit ->
                val allowed = normalizeMetric((if (setValues.isNotEmpty()) setValues else units.mapNotNull { it.toIntOrNull() }), 0, 45)
                allowed.contains(unitDigits(unit).sum())
            }
            canonicalPlayType == "\u6392\u4e94\u6740\u7801" || canonicalPlayType == "\u6740\u53f7" -> directUnits5.filter { unit ->
                unitDigits(unit).none(digits::contains)
            }
            canonicalPlayType == "\u6392\u4e94\u5b9a\u80c6" || canonicalPlayType == "\u5b9a\u80c6" || canonicalPlayType == "\u80c6\u7801" -> directUnits5.filter { unit ->
                uniqueDigits(unit).containsAll(digits)
            }
            else -> directUnits
        }
    }

    // Maps alias play names onto the names handled by the expansion rules.
    private fun canonicalPlayType(playType: String): String {
        // Input is trimmed, and names without an alias pass through unchanged.
        val normalized = playType.trim()
        return when (normalized) {
            "\u6740\u7801" -> "\u6740\u53f7"
            "\u6740\u4e24\u7801" -> "\u5168\u4f4d\u6740\u4e24\u7801"
            "\u72ec\u80c6" -> "\u5b9a\u80c6"
            "\u53cc\u80c6" -> "\u5b9a\u80c6"
            "\u4e09\u80c6" -> "\u5b9a\u80c6"
            "\u5206\u89e3" -> "\u5206\u89e3\u5f0f"
            "\u6392\u4e94\u67401\u7801" -> "\u6392\u4e94\u6740\u7801"
            "\u4e24\u7801\u5408" -> "\u4e24\u7801\u5408\u5c3e"
            "\u4e24\u7801\u79ef" -> "\u4e24\u7801\u79ef\u5c3e"
            else -> normalized
        }
    }

    /**
     * One unit per line with no trailing newline; an empty list gives an empty string.
     */
    fun formatCorrespondingDirectUnits(units: List<String>): String = units.joinToString(separator = "\n")

    /**
     * Sorting strings of equal length gives numeric order.
     */
    private fun normalizeDirectUnits(units: List<String>, size: Int): List<String> =
        units.mapNotNull { raw -> raw.filter(Char::isDigit).takeIf { it.length == size } }
            .distinct()
            .sorted()

    /**
     * A set drops duplicates, and the result is returned ascending.
     */
    private fun normalizeDigits(values: List<String>, min: Int = 0, max: Int = 9): List<Int> =
        buildSet {
            values.forEach { raw ->
                val trimmed = raw.trim()
                val toInt = trimmed.toIntOrNull()
                // A value inside the range is taken whole, e.g. "7" gives 7.
                if (toInt != null && toInt in min..max) add(toInt)
                else if (min == 0 && max == 9 && trimmed.length > 1 && trimmed.all(Char::isDigit)) {
                    // Only under the default 0..9 range are longer all-digit strings split into
                    // digits: "123" gives 1, 2, 3. "-1" is dropped because '-' is not a digit.
                    trimmed.forEach { digit -> add(digit.digitToInt()) }
                }
            }
        }.sorted()

    private fun normalizeMetricValues(
        setValues: List<Int>,
        units: List<String>,
        min: Int,
        max: Int,
    ): List<Int> {
        // setValues wins whenever it is non-empty, even if none of its values fall in range.
        val sourceValues = if (setValues.isNotEmpty()) setValues else units.mapNotNull { it.toIntOrNull() }
        return normalizeMetric(sourceValues, min, max)
    }

    /**
     * Removes duplicates, clips to min..max and sorts.
     */
    private fun normalizeMetric(values: List<Int>, min: Int, max: Int): List<Int> =
        values.distinct().filter { it in min..max }.sorted()

    /**
     * Expects an all-digit string. Callers pass table entries or normalized units.
     */
    private fun unitDigits(unit: String): List<Int> = unit.map(Char::digitToInt)

    private fun uniqueDigits(unit: String): List<Int> = unit.map(Char::digitToInt).distinct().sorted()

    /**
     * Max minus min, for example 6 for "389". An empty list gives 0.
     */
    private fun span(digits: List<Int>): Int = (digits.maxOrNull() ?: 0) - (digits.minOrNull() ?: 0)

    /**
     * Result always falls in 0..mod-1, e.g. positiveMod(-3, 10) = 7, where plain % would give -3.
     */
    private fun positiveMod(value: Int, mod: Int): Int = ((value % mod) + mod) % mod

    /**
     * Maps a label to a digit index 0..2. The character checks use contains and run in this order,
     * so a label holding several of these characters gets the first match. The A/B/C forms must
     * match exactly.
     */
    private fun positionIndex(label: String): Int? = when {
        label.contains("\u767e") || label == "A" || label == "A\u7ec4" -> 0
        label.contains("\u5341") || label == "B" || label == "B\u7ec4" -> 1
        label.contains("\u4e2a") || label == "C" || label == "C\u7ec4" -> 2
        else -> null
    }

    /**
     * Five-digit indices 0..4. Other labels fall back to positionIndex, so "A" still maps to 0.
     */
    private fun positionIndex5(label: String): Int? = when {
        label.contains("\u4e07") -> 0
        label.contains("\u5343") -> 1
        label.contains("\u767e") -> 2
        label.contains("\u5341") -> 3
        label.contains("\u4e2a") -> 4
        else -> positionIndex(label)
    }

    /**
     * A unit passes only if the digit at every constrained index is in that index's allowed list.
     * An empty constraint list accepts every unit.
     */
    private fun matchesPosition(unit: String, constraints: List<Pair<Int, List<Int>>>): Boolean {
        val values = unitDigits(unit)
        return constraints.all { (index, allowed) -> allowed.contains(values[index]) }
    }

    /**
     * Explicit digits take precedence over the position map. Digits [5] with the index-2 play type
     * keep the 100 units ending in 5. With nothing allowed, the supplied units are echoed.
     */
    private fun expandSinglePosition(
        playType: String,
        values: List<Int>,
        positionValues: Map<String, List<Int>>,
        directUnits: List<String>,
    ): List<String> {
        val position = when (playType) {
            "\u767e\u4f4d" -> "\u767e\u4f4d"
            "\u5341\u4f4d" -> "\u5341\u4f4d"
            "\u4e2a\u4f4d" -> "\u4e2a\u4f4d"
            else -> "\u767e\u4f4d"
        }
        // Values read from positionValues here are not range-checked.
        val allowed = if (values.isEmpty()) positionValues[position].orEmpty().distinct().sorted() else values
        val index = positionIndex(position) ?: 0
        return if (allowed.isEmpty()) directUnits else directUnits3.filter { unitDigits(it)[index] in allowed }
    }

    /**
     * When units are supplied, it keeps those with exactly distinctCount distinct digits and
     * ignores values. Otherwise it generates from the table: digits [1, 2, 3] yield 6 units with
     * three distinct digits, or 18 with two distinct digits.
     */
    private fun expandByForm(values: List<Int>, distinctCount: Int, directUnits: List<String>?): List<String> =
        if (!directUnits.isNullOrEmpty()) directUnits.filter { unit -> uniqueDigits(unit).size == distinctCount }
        else directUnits3.filter { unit ->
            val digits = unitDigits(unit)
            digits.distinct().size == distinctCount && digits.all(values::contains)
        }

    private fun expandPairMetric(
        playType: String,
        setValues: List<Int>,
        units: List<String>,
    ): List<String> {
        // Pair sums reach 18, while the other pair metrics are single digits.
        val range = if (playType == "\u4e24\u7801\u548c") 18 else 9
        val values = normalizeMetricValues(setValues, units, 0, range)
        return directUnits3.filter { unit ->
            val digits = unitDigits(unit)
            val first = digits[0]
            val second = digits[1]
            val third = digits[2]
            // A unit matches if any of its three position pairs (0-1, 0-2, 1-2) satisfies the
            // metric. The last metric accepts either direction mod 10, so digits 2 and 9 give 3
            // and 7.
            listOf(first to second, first to third, second to third).any { (leftValue, rightValue) ->
                when (playType) {
                    "\u4e24\u7801\u548c" -> values.contains(leftValue + rightValue)
                    "\u4e24\u7801\u5408\u5c3e" -> values.contains((leftValue + rightValue) % 10)
                    "\u4e24\u7801\u79ef\u5c3e" -> values.contains((leftValue * rightValue) % 10)
                    "\u6807\u51c6\u4e24\u7801\u5dee" -> values.contains(abs(leftValue - rightValue))
                    else -> values.contains(positiveMod(leftValue - rightValue, 10)) || values.contains(positiveMod(rightValue - leftValue, 10))
                }
            }
        }
    }

    private fun expandSortedDigit(
        playType: String,
        setValues: List<Int>,
        units: List<String>,
    ): List<String> {
        val values = normalizeMetricValues(setValues, units, 0, 9)
        // Index into the sorted digits: "389" sorts to 3, 8, 9, giving 3, 8 or 9.
        val index = when (playType) {
            "\u6700\u5c0f\u503c" -> 0
            "\u4e2d\u95f4\u503c" -> 1
            "\u6700\u5927\u503c" -> 2
            else -> 2
        }
        return directUnits3.filter { unit -> values.contains(unitDigits(unit).sorted()[index]) }
    }

    private fun expandPartition(
        playType: String,
        positionValues: Map<String, List<Int>>,
    ): List<String> {
        // Two groups for one play type, three for the other, read from fixed group keys.
        val groups = if (playType == "\u5206\u89e3\u5f0f") listOf("A\u7ec4", "B\u7ec4") else listOf("A\u7ec4", "B\u7ec4", "C\u7ec4")
        val groupValues = groups.map { positionValues[it].orEmpty().distinct().sorted() }
        val flattened = groupValues.flatten()
        // The groups must partition 0..9 exactly: none empty, ten values in total, no overlap.
        // Otherwise nothing is produced.
        if (groupValues.any { it.isEmpty() } || flattened.size != 10 || flattened.distinct().size != 10 || (0..9).any { it !in flattened }) {
            return emptyList()
        }
        // Since groups partition 0..9, each digit belongs to one group. Units touching exactly two
        // groups are kept: with A = 0..4 and B = 5..9, "127" stays and "123" goes.
        return directUnits3.filter { unit ->
            unit.map(Char::digitToInt).flatMap { digit ->
                groupValues.mapIndexedNotNull { index, values -> if (digit in values) index else null }
            }.toSet().size == 2
        }
    }

    private fun expandPositionPair(
        playType: String,
        positionValues: Map<String, List<Int>>,
    ): List<String>? {
        // Uses the raw play type name. An unrecognized prefix returns null, so the caller echoes
        // the supplied units.
        val pair = when {
            playType.startsWith("\u767e\u5341") -> "\u767e\u4f4d" to "\u5341\u4f4d"
            playType.startsWith("\u767e\u4e2a") -> "\u767e\u4f4d" to "\u4e2a\u4f4d"
            playType.startsWith("\u5341\u4e2a") -> "\u5341\u4f4d" to "\u4e2a\u4f4d"
            else -> return null
        }
        val firstIndex = positionIndex(pair.first) ?: return emptyList()
        val secondIndex = positionIndex(pair.second) ?: return emptyList()
        val firstValues = positionValues[pair.first].orEmpty().distinct().sorted()
        val secondValues = positionValues[pair.second].orEmpty().distinct().sorted()
        // A missing side yields an empty list rather than the echo fallback.
        if (firstValues.isEmpty() || secondValues.isEmpty()) return emptyList()
        // This suffix switches to exclusion, removing every unit whose two digits match in either
        // order. Otherwise the order must match exactly.
        return if (playType.endsWith("\u4e0d\u7ec4")) {
            directUnits3.filterNot { unit ->
                unorderedPairMatch(firstIndex, secondIndex, firstValues, secondValues, unit)
            }
        } else {
            directUnits3.filter { unit ->
                exactPairMatch(firstValues, firstIndex, secondValues, secondIndex, unit)
            }
        }
    }

    private fun exactPairMatch(
        firstValues: List<Int>,
        firstIndex: Int,
        secondValues: List<Int>,
        secondIndex: Int,
        unit: String,
    ): Boolean {
        val digits = unit.map(Char::digitToInt)
        return digits[firstIndex] in firstValues && digits[secondIndex] in secondValues
    }

    private fun unorderedPairMatch(
        firstIndex: Int,
        secondIndex: Int,
        firstValues: List<Int>,
        secondValues: List<Int>,
        unit: String,
    ): Boolean {
        val digits = unit.map(Char::digitToInt)
        val left = digits[firstIndex]
        val right = digits[secondIndex]
        // Symmetric: with first [1] and second [2], both 1-then-2 and 2-then-1 at the two
        // positions count.
        return (left in firstValues && right in secondValues) ||
            (right in firstValues && left in secondValues)
    }
}

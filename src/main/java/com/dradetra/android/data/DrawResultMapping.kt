/*
 * Converts draw DTOs into DrawResult values for display. Both mappers split the raw number strings
 * with splitLotteryNumbers. Both also pass the first non-null of displayStatus, productStateLabel,
 * status and drawStatus to formatDrawStateLabel. The latest-draw mapper builds a fresh result and
 * derives its label from the type code. The detail mapper copies an existing result. Play types
 * are named separately, and unknown ones are cleaned of internal marker words.
 */
@file:JvmName("DrawResultKt")

package com.dradetra.android.data

import com.dradetra.shared.dto.LotteryDetailDto
import com.dradetra.shared.dto.LotteryLatestDto

fun LotteryLatestDto.toDrawResult(): DrawResult {
    val (redNumbers, blueNumbers) = splitLotteryNumbers(lotteryType, numbers)
    // isCachedSnapshot is not passed here, so a result built from the latest DTO always starts as
    // not cached.
    return DrawResult(
        lotteryType = lotteryType,
        lotteryLabel = formatLotteryLabel(lotteryType),
        issue = issue,
        openDate = openDate,
        numbers = redNumbers,
        blueNumbers = blueNumbers,
        stateLabel = formatDrawStateLabel(displayStatus ?: productStateLabel ?: status ?: drawStatus),
        publishSource = publishSource,
        publishObservedAt = publishObservedAt,
    )
}

/**
 * The loaded detail of a draw over its list entry: label and cache flag stay the draw's.
 */
fun LotteryDetailDto.toDrawResult(draw: DrawResult): DrawResult {
    val (redNumbers, blueNumbers) = splitLotteryNumbers(lotteryType, numbers)
    return draw.copy(
        issue = issue,
        openDate = openDate,
        numbers = redNumbers,
        blueNumbers = blueNumbers,
        stateLabel = formatDrawStateLabel(displayStatus ?: productStateLabel ?: status ?: drawStatus),
        publishSource = publishSource,
        publishObservedAt = publishObservedAt,
    )
}

/**
 * Returns two empty lists whenever the numbers fail validation, so callers see no numbers rather
 * than a wrong split.
 */
fun splitLotteryNumbers(
    lotteryType: String,
    numbers: List<String>,
): Pair<List<String>, List<String>> {
    // Each entry may hold several numbers joined by commas, spaces or plus signs. For example,
    // listOf("03,12", "18+07") flattens to 03, 12, 18, 07, with blank pieces dropped.
    val flatNumbers = numbers
        .flatMap { item ->
            item.split(Regex("[,\\s，、+＋]+"))
                .map { it.trim() }
                .filter { it.isNotEmpty() }
        }
    // A null count means an unlisted type such as qxc or qlc, whose length is not checked.
    val expectedTotal = when (lotteryType.lowercase()) {
        "fc3d", "pl3", "kl8" -> when (lotteryType.lowercase()) {
            "fc3d", "pl3" -> 3
            else -> 20
        }
        "ssq" -> 7
        "dlt" -> 7
        "pl5" -> 5
        else -> null
    }
    // Any token that is not one or two digits voids the whole draw.
    if (flatNumbers.any { !Regex("""\d{1,2}""").matches(it) }) {
        return emptyList<String>() to emptyList()
    }
    // For example, an ssq draw with six numbers fails here, because seven are expected.
    if (expectedTotal != null && flatNumbers.size != expectedTotal) {
        return emptyList<String>() to emptyList()
    }

    return when (lotteryType.lowercase()) {
        "ssq" -> {
            // With the count check above, ssq always has seven numbers here: six front and one
            // back.
            val redCount = minOf(flatNumbers.size, 6)
            flatNumbers.take(redCount) to flatNumbers.drop(redCount)
        }
        "dlt" -> {
            // dlt's seven numbers split into five front and two back.
            val redCount = minOf(flatNumbers.size, 5)
            flatNumbers.take(redCount) to flatNumbers.drop(redCount)
        }
        else -> flatNumbers to emptyList()
    }
}

fun formatLotteryLabel(value: String): String {
    return when (value.lowercase()) {
        "ssq" -> "双色球"
        "fc3d" -> "福彩3D"
        "pl5" -> "排列5"
        "dlt" -> "大乐透"
        "tc6plus" -> "6+"
        "pl3" -> "排列3"
        "qxc" -> "七星彩"
        "kl8" -> "快乐8"
        "qlc" -> "七乐彩"
        else -> "数字彩"
    }
}

fun formatDrawStateLabel(value: String?): String {
    val raw = value.orEmpty()
    return when {
        raw.isBlank() -> "已开奖"
        // Marker words are checked before the keywords, so "mock pending" becomes "已开奖", not
        // "待开奖".
        hasInternalMarker(raw) -> "已开奖"
        raw.contains("已开奖") || raw.equals("drawn", ignoreCase = true) -> "已开奖"
        raw.contains("待开奖") || raw.equals("pending", ignoreCase = true) -> "待开奖"
        raw.contains("销售") || raw.equals("open", ignoreCase = true) -> "在售"
        raw.contains("确认") || raw.equals("confirmed", ignoreCase = true) -> "已确认"
        else -> "已开奖"
    }
}

/**
 * Matches any listed marker as a case-insensitive substring anywhere in the value.
 */
private fun hasInternalMarker(value: String): Boolean {
    return Regex(
        """(closed-loop|smoke|draw-verify|dbsettle|pending-no-draw|core-fc3d|debug|mock|sample|proof|验收|测试|样本|占位|模拟)""",
        RegexOption.IGNORE_CASE,
    ).containsMatchIn(value)
}

fun formatPlayType(playType: String): String {
    return when (playType.trim().lowercase()) {
        "direct" -> "直选"
        "group" -> "组选"
        "group3" -> "组三"
        "group6" -> "组六"
        "sum" -> "和值"
        "span" -> "跨度"
        "direct_single" -> "直选单式"
        "direct_compound" -> "直选复式"
        "" -> ""
        else -> playType
            .replace(
                Regex(
                    """(closed-loop-smoke|draw-verify|pending-no-draw|smoke station|验收|样本|测试|mock|sample|proof)""",
                    RegexOption.IGNORE_CASE,
                ),
                "",
            )
            .trim()
    }
}

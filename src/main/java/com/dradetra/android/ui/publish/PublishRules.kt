package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.dradetra.shared.dto.SportsMatchDto

// Lottery codes as the API names them; labels as the draw page shows them.
internal val digitalLotteryOptions = listOf("fc3d", "pl3", "pl5", "qxc", "ssq", "dlt", "kl8", "qlc")
internal val sportsLotteryOptions = listOf("jczq", "jclq")
internal val issueModeOptions = listOf("auto_current", "chase")
internal val sportsIssueModeOptions = issueModeOptions

internal fun lotteryLabel(code: String): String = when (code) {
    "fc3d" -> "福彩3D"
    "pl3" -> "排列3"
    "pl5" -> "排列5"
    "qxc" -> "七星彩"
    "ssq" -> "双色球"
    "dlt" -> "大乐透"
    "kl8" -> "快乐8"
    "qlc" -> "七乐彩"
    "jczq" -> "竞彩足球"
    "jclq" -> "竞彩篮球"
    else -> code
}

internal fun issueModeDisplay(mode: String): String = if (mode == "chase") "追期" else "当前期"

internal fun issueModeLabel(issueMode: String, chaseCount: Int, issueLoading: Boolean): String = when {
    issueLoading -> "加载中"
    issueMode == "chase" -> "追 $chaseCount 期"
    else -> "当前期"
}

internal fun currentDigitalIssueLabel(
    latestDigitalIssuesState: MutableState<Map<String, String>>,
    digitalLotteryState: MutableState<String>,
): String = latestDigitalIssuesState.value[digitalLotteryState.value]?.let { "第${it}期" } ?: "当前期"

/** Plays offered per lottery; 3-digit games also take group plays picked as a set. */
internal fun digitalPlayOptions(lottery: String): List<String> = when (lottery) {
    "fc3d", "pl3" -> listOf("直选复式", "组三复式", "组六复式")
    "pl5", "qxc" -> listOf("直选复式")
    else -> listOf("复式")
}

internal fun sportsPlayOptions(lottery: String): List<String> =
    if (lottery == "jclq") listOf("胜负", "让分胜负", "大小分") else listOf("胜平负", "让球胜平负")

/** Group plays are picked as one set of digits; every other play is picked per position. */
internal fun positionBuckets(lottery: String, playType: String): List<String> = when {
    playType.startsWith("组") -> emptyList()
    lottery == "fc3d" || lottery == "pl3" -> listOf("百位", "十位", "个位")
    lottery == "pl5" -> listOf("万位", "千位", "百位", "十位", "个位")
    lottery == "qxc" -> (1..7).map { "第${it}位" }
    lottery == "ssq" -> listOf("红球", "蓝球")
    lottery == "dlt" -> listOf("前区", "后区")
    else -> listOf("选号")
}

internal fun bucketNumbers(lottery: String, bucket: String): IntRange = when {
    lottery == "ssq" -> if (bucket == "红球") 1..33 else 1..16
    lottery == "dlt" -> if (bucket == "前区") 1..35 else 1..12
    lottery == "kl8" -> 1..80
    lottery == "qlc" -> 1..30
    else -> 0..9
}

/** Ball games write two-digit numbers ("03"); digit games write plain digits. */
internal fun usesPaddedNumbers(lottery: String): Boolean = lottery in setOf("ssq", "dlt", "kl8", "qlc")

internal fun familyDisplayLabel(playType: String, option: SubPlayOption): String = "$playType·${option.label}"

/** A sub-play switch inside one play that only changes how the same picks are read keeps them. */
internal fun isAutoInferredModeSwitch(
    lottery: String,
    play: String,
    currentSubPlay: String,
    nextSubPlay: String,
): Boolean = lottery.isNotBlank() && play.isNotBlank() && currentSubPlay.isBlank() != nextSubPlay.isBlank()

/** The store keeps "lottery:play,play" entries joined by ";", latest play first, at most 3 each. */
internal fun updateRecentPlayStore(store: String, lottery: String, play: String, playOptions: List<String>): String {
    val entries = store.split(';').filter { it.contains(':') }.associate { it.substringBefore(':') to it.substringAfter(':') }
    val plays = (listOf(play) + recentPlayTypes(store, lottery)).distinct().filter { it in playOptions }.take(3)
    return (entries + (lottery to plays.joinToString(","))).entries.joinToString(";") { "${it.key}:${it.value}" }
}

internal fun recentPlayTypes(store: String, lottery: String): List<String> =
    store.split(';').firstOrNull { it.substringBefore(':') == lottery }
        ?.substringAfter(':')?.split(',')?.filter { it.isNotBlank() }.orEmpty()

internal fun togglePositionPick(
    positionPicks: SnapshotStateMap<String, List<Int>>,
    positionBuckets: List<String>,
    playTypeState: MutableState<String>,
    submitState: MutableState<PublishSubmitState>,
    bucket: String,
    number: Int,
) {
    if (bucket !in positionBuckets) return
    val current = positionPicks[bucket].orEmpty()
    positionPicks[bucket] = when {
        number in current -> current - number
        // A single play keeps one number per position.
        playTypeState.value.endsWith("单式") -> listOf(number)
        else -> current + number
    }
    submitState.value = PublishSubmitState.Idle
}

internal fun toggleSetPick(setPicks: SnapshotStateList<Int>, submitState: MutableState<PublishSubmitState>, value: Int) {
    if (!setPicks.remove(value)) setPicks.add(value)
    submitState.value = PublishSubmitState.Idle
}

internal fun clearSelections(
    positionPicks: SnapshotStateMap<String, List<Int>>,
    setPicks: SnapshotStateList<Int>,
    submitState: MutableState<PublishSubmitState>,
) {
    positionPicks.clear()
    setPicks.clear()
    submitState.value = PublishSubmitState.Idle
}

internal fun publishConfigDockSubtitle(unlockCost: Int, noHitRefundEnabled: Boolean, publishRange: String): String =
    listOfNotNull(
        if (unlockCost > 0) "$unlockCost 红豆解锁" else "免费",
        "不中退款".takeIf { noHitRefundEnabled && unlockCost > 0 },
        publishRange,
    ).joinToString(" · ")

/**
 * Reads the big-base text as digit groups split by anything but digits ("012 345 6789"), and counts
 * the 3-digit numbers that take each digit from a different group.
 */
internal fun digitPartitionStats(text: String): DigitPartitionStats {
    val groups = text.split(Regex("[^0-9]+")).filter { it.isNotEmpty() }
        .mapIndexed { index, part -> "${index + 1}" to part.map { it.digitToInt() } }
    val all = groups.flatMap { it.second }
    val sizes = groups.map { it.second.distinct().size }
    var ordered = 0
    var unordered = 0
    for (a in sizes.indices) for (b in sizes.indices) for (c in sizes.indices) {
        if (a != b && b != c && a != c) {
            ordered += sizes[a] * sizes[b] * sizes[c]
            if (a < b && b < c) unordered += sizes[a] * sizes[b] * sizes[c]
        }
    }
    val duplicates = all.groupBy { it }.filterValues { it.size > 1 }.keys.sorted()
    return DigitPartitionStats(
        kind = "digit_partition",
        groups = groups,
        pattern = sizes.joinToString("-"),
        uniqueDigits = all.distinct().sorted(),
        duplicateDigits = duplicates,
        missingDigits = (0..9).filter { it !in all },
        valid = groups.size >= 3 && duplicates.isEmpty(),
        directCount = ordered,
        group3Count = 0,
        group6Count = unordered,
        directAmount = ordered * 2,
        group3Amount = 0,
        group6Amount = unordered * 2,
        filterType = "partition_each_group_once",
    )
}

/** One value per group: its digits joined, e.g. "012". */
internal fun buildDigitPartitionFilterValues(stats: DigitPartitionStats): List<String> =
    stats.groups.map { SelectionGroupLambda(it).toString() }

internal fun sportsPickGroups(playType: String): List<SportsPickGroup> = listOf(
    SportsPickGroup(
        label = playType,
        values = when (playType) {
            "胜负", "让分胜负" -> listOf("主胜", "主负")
            "大小分" -> listOf("大分", "小分")
            else -> listOf("胜", "平", "负")
        },
    ),
)

internal fun SnapshotStateList<SelectedSportsPick>.toggleSportsPick(match: SportsMatchDto, group: String, id: String) {
    val pick = SelectedSportsPick(
        matchId = match.id,
        matchCode = match.matchCode.orEmpty(),
        homeTeam = match.homeTeam,
        awayTeam = match.awayTeam,
        playType = group,
        selection = id,
    )
    if (!remove(pick)) add(pick)
}

internal fun removeSportsPick(selectedSportsPicks: SnapshotStateList<SelectedSportsPick>, selection: SelectedSportsPick) {
    selectedSportsPicks.remove(selection)
}

package com.dradetra.android.ui.lottery

import com.dradetra.android.data.DrawResult
import com.dradetra.shared.dto.SportsMatchDto

/**
 * The type is lowercased so keys for the same draw match regardless of case, e.g. type "ABC" with
 * issue 101 gives "abc:101".
 */
internal fun DrawResult.lotteryDetailKey(): String = "${lotteryType.lowercase()}:$issue"

/**
 * The key comparison ignores case, so "WorldCup2026" also counts.
 */
internal fun SportsMatchDto.isWorldCupCompetition(): Boolean {
    return competitionKey.equals("worldcup2026", ignoreCase = true)
}

// World Cup mode keeps only World Cup matches; otherwise the basketball category keeps basketball,
// and any other category keeps football matches outside the World Cup.
internal fun filterLotterySportsResults(
    results: List<SportsMatchDto>,
    selectedSportsCategory: String,
    showWorldCupResults: Boolean
): List<SportsMatchDto> {
    return results.filter { item ->
        if (showWorldCupResults) {
            item.isWorldCupCompetition()
        } else if (selectedSportsCategory != "篮球") {
            item.sport.equals("football", ignoreCase = true) && !item.isWorldCupCompetition()
        } else {
            item.sport.equals("basketball", ignoreCase = true)
        }
    }
}

/*
 * Checks filterLotterySportsResults on four fixed matches: a tab keeps its own sport, while the
 * World Cup view ignores the tab.
 */
package com.dradetra.android.ui.lottery

import com.dradetra.shared.dto.SportsMatchDto
import org.junit.Assert.assertEquals
import org.junit.Test

class LotterySportsFilterTest {
    private fun match(id: String, sport: String?, competitionKey: String? = null) =
        SportsMatchDto(id = id, sport = sport, competitionKey = competitionKey, homeTeam = "A", awayTeam = "B", startsAt = "2026-06-12T20:00")

    /**
     * w1 is the only match with a competition key, and x1 has no sport; neither shows in a plain
     * tab.
     */
    private val results = listOf(
        match("f1", "football"),
        match("w1", "Football", competitionKey = "WorldCup2026"),
        match("b1", "basketball"),
        match("x1", null),
    )

    private fun ids(category: String, worldCup: Boolean) =
        filterLotterySportsResults(results, category, worldCup).map { it.id }

    @Test
    fun footballTabKeepsFootballOutsideTheWorldCup() {
        assertEquals(listOf("f1"), ids("足球", false))
    }

    @Test
    fun basketballTabKeepsBasketball() {
        assertEquals(listOf("b1"), ids("篮球", false))
    }

    /**
     * Both tabs give the same one match once the World Cup view is on.
     */
    @Test
    fun worldCupViewKeepsOnlyWorldCupWhateverTheTab() {
        assertEquals(listOf("w1"), ids("足球", true))
        assertEquals(listOf("w1"), ids("篮球", true))
    }
}

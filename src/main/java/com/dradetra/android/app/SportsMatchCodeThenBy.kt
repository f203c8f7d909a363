/*
 * Orders matches by the given comparator and breaks ties by match code, comparing a null code as
 * an empty string.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SportsMatchDto

import java.util.Comparator

private class SportsMatchCodeThenBy(
    private val primary: Comparator<SportsMatchDto>
) : Comparator<SportsMatchDto> {
    override fun compare(a: SportsMatchDto, b: SportsMatchDto): Int {
        val compared = primary.compare(a, b)

        return if (compared != 0) {
            compared
        } else {
            compareValues(a.matchCode.orEmpty(), b.matchCode.orEmpty())
        }
    }
}

/*
 * Orders matches newest first by startsAt; because the arguments are reversed, a null startsAt
 * sorts after every non-null one.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SportsMatchDto

import java.util.Comparator

private class SportsMatchStartsAtDescending : Comparator<SportsMatchDto> {
    override fun compare(a: SportsMatchDto, b: SportsMatchDto): Int = compareValues(b.startsAt, a.startsAt)
                }

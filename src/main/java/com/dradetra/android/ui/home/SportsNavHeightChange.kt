/*
 * Size callback that converts the reported whole-pixel height to Float and stores it in the sports
 * navigation height state.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntSize

internal class SportsNavHeightChange(
    private val sportsNavHeightPx: MutableFloatState,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        setSportsNavHeightPx(sportsNavHeightPx, size.height.toFloat())
    }
}

/*
 * Each call builds fresh state with a default HomeScreenRouteHint, usable wherever a no-argument
 * state factory is expected.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dradetra.android.ui.home.HomeScreenRouteHint

internal object HomeRouteHintInitializer : () -> MutableState<HomeScreenRouteHint> {
    override operator fun invoke(): MutableState<HomeScreenRouteHint> = mutableStateOf(HomeScreenRouteHint())
}

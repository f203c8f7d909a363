/*
 * Tab-selection callback that stores the picked tab in the MutableState it was built with, so that
 * state's readers recompose.
 */
package com.dradetra.android.feature.expert

import androidx.compose.runtime.MutableState

internal class ExpertContentTabSelected(
    private val selectedTab: MutableState<ExpertProfileTab>,
) : (ExpertProfileTab) -> Unit {
    override fun invoke(tab: ExpertProfileTab) {
        selectedTab.value = tab
    }
}

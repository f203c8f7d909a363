/*
 * Supplies a fresh MutableState that starts on the Schemes tab, for use as a state initializer.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedTabInitializer : Function0<MutableState<FollowListTab>> {
    override fun invoke(): MutableState<FollowListTab> {
        return mutableStateOf(FollowListTab.Schemes)
    }
}

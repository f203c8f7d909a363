/*
 * Turns a tapped scheme card into a call to openSchemeDetail, using the current route, view model
 * and navigation state captured at construction.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import com.dradetra.shared.dto.SchemeCardDto

private class OpenSchemeDetail(
    private val currentRoute: ShellRoute,
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : (SchemeCardDto) -> Unit {
    /**
     * Only the card's id is forwarded, and no other field of the card is used.
     */
    override fun invoke(item: SchemeCardDto) = openSchemeDetail(
        currentRoute,
        appViewModel,
        forcePasswordChange,
        selectedTab,
        backStack,
        item.id
    )
}

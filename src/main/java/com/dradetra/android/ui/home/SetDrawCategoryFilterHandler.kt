/*
 * Stores the chosen draw category in shared state as given; this file-private class does the same
 * as SetDrawCategoryHandler.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

private class SetDrawCategoryFilterHandler(
    private val selectedDrawCategory: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        selectedDrawCategory.value = it
    }
}

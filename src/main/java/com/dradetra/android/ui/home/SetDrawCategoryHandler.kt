/*
 * Stores the chosen draw category in shared state as given, so every reader of that state sees the
 * new value.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SetDrawCategoryHandler(
    private val selectedDrawCategory: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        selectedDrawCategory.value = it
    }
}

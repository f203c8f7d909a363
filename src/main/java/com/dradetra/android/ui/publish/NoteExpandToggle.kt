/*
 * Usable wherever a () -> Unit is expected; each call flips noteExpandedState, so two calls
 * restore the starting value.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

/**
 * 发布页备注区折叠 / 展开切换回调：每次调用把折叠态取反。
 */
internal class NoteExpandToggle(
    private val noteExpandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        noteExpandedState.value = !noteExpandedState.value
    }
}

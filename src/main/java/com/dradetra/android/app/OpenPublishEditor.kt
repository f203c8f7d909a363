/*
 * Captures navigation state so that openPublishEditor can run from a no-argument callback.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class OpenPublishEditor(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    /**
     * forcePasswordChange is fixed when the object is built, while the tab and back stack holders
     * stay live.
     */
    override fun invoke() = openPublishEditor(
        forcePasswordChange,
        selectedTab,
        backStack
    )
}

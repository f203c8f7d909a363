/*
 * A no-argument callback that pushes the post publishing route onto the shared back stack through
 * pushRoute.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PushPublishPostRoute(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    /**
     * The route is always PublishPost, and forcePasswordChange is passed through for pushRoute to
     * act on.
     */
    override fun invoke() = pushRoute(
        forcePasswordChange,
        selectedTab,
        backStack,
        ShellRoute.PublishPost
    )
}

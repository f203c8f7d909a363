/*
 * A callback that takes an item id and pushes an edit-post route onto the shared back stack.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PushEditPostWebRoute(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : (String) -> Unit {
    /**
     * The id given at call time becomes the route's argument, so one instance serves any post.
     */
    override fun invoke(itemId: String) = pushRoute(
        forcePasswordChange,
        selectedTab,
        backStack,
        ShellRoute.EditPostWeb(itemId)
    )
}

/*
 * Two publish-chooser callbacks share one flow: each hides the chooser, then reads sessionState at
 * click time. When signed in, PublishChooserAction pushes ShellRoute.PublishPost, while
 * PublishSchemeChooserAction calls openPublishEditor. Otherwise both call openLoginScreen with
 * postLoginRoute and their own target route.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class PublishChooserAction(
    private val showPublishChooser: MutableState<Boolean>,
    private val sessionState: State<AppSessionUiModel>,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
    private val postLoginRoute: MutableState<ShellRoute?>,
) : () -> Unit {
    override fun invoke() {
        // The chooser is hidden before the session check, so it closes on both the push path and
        // the login path.
        showPublishChooser.value = false
        if (sessionState.value.isAuthenticated) {
            pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.PublishPost)
        } else {
            openLoginScreen(forcePasswordChange, postLoginRoute, selectedTab, backStack, ShellRoute.PublishPost)
        }
    }
}

/**
 * Because this class is file-private, only code in this file can construct it. Its login fallback
 * targets ShellRoute.PublishSchemeWeb instead of PublishPost.
 */
private class PublishSchemeChooserAction(
    private val showPublishChooser: MutableState<Boolean>,
    private val sessionState: State<AppSessionUiModel>,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
    private val postLoginRoute: MutableState<ShellRoute?>,
) : () -> Unit {
    override fun invoke() {
        showPublishChooser.value = false
        if (sessionState.value.isAuthenticated) {
            openPublishEditor(forcePasswordChange, selectedTab, backStack)
        } else {
            openLoginScreen(
                forcePasswordChange = forcePasswordChange,
                postLoginRoute = postLoginRoute,
                selectedTab = selectedTab,
                backStack = backStack,
                target = ShellRoute.PublishSchemeWeb,
            )
        }
    }
}

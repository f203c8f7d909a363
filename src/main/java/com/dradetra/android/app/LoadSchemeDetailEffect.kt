/*
 * Suspending effect that ignores its CoroutineScope and loads detail for the held route's scheme
 * id, passing false as the second argument.
 */
package com.dradetra.android.app

import kotlinx.coroutines.CoroutineScope

private class LoadSchemeDetailEffect(
    private val appViewModel: AppViewModel,
    private val route: ShellRoute
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException unless the route is ShellRoute.SchemeDetail.
        appViewModel.loadSchemeDetail((route as ShellRoute.SchemeDetail).schemeId, false)
    }
}

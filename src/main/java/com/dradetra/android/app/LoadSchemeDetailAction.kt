/*
 * Loads scheme detail for the held route's id; the route must be ShellRoute.SchemeDetail or the
 * cast throws.
 */
package com.dradetra.android.app

private class LoadSchemeDetailAction(
    private val appViewModel: AppViewModel,
    private val route: ShellRoute
) : () -> Unit {
    override fun invoke() = appViewModel.loadSchemeDetail((route as ShellRoute.SchemeDetail).schemeId)
}

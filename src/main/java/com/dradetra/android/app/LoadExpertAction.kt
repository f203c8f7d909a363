/*
 * Reloads the expert of an ExpertDetail route; any other route makes the cast throw.
 */
package com.dradetra.android.app

internal class LoadExpertAction(
    private val appViewModel: AppViewModel,
    private val route: ShellRoute
) : () -> Unit {
    override fun invoke() = appViewModel.loadExpert((route as ShellRoute.ExpertDetail).expertId)
}

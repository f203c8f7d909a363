/*
 * Toggles the follow on an ExpertDetail route's expert; any other route makes the cast throw.
 */
package com.dradetra.android.app

internal class ToggleExpertFollow(
    private val appViewModel: AppViewModel,
    private val route: ShellRoute
) : () -> Unit {
    override fun invoke() = appViewModel.toggleFollowExpert((route as ShellRoute.ExpertDetail).expertId)
}

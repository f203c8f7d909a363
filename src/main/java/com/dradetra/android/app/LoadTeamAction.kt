/*
 * Exposes a no-argument function that reloads team data by passing true to loadTeam.
 */
package com.dradetra.android.app

internal class LoadTeamAction(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.loadTeam(true)
}

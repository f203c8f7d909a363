/*
 * Adapts a no-argument callback that reloads follows, always passing true to loadMyFollows.
 */
package com.dradetra.android.app

private class LoadMyFollowsCallback90(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.loadMyFollows(true)
}

/*
 * Adapts a no-argument callback that reloads support, always passing true to loadSupport.
 */
package com.dradetra.android.app

private class LoadSupportCallback97(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.loadSupport(true)
}

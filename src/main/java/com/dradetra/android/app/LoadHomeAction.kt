/*
 * Exposes a no-argument function that reloads home data by passing true to loadHome.
 */
package com.dradetra.android.app

internal class LoadHomeAction(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.loadHome(true)
}

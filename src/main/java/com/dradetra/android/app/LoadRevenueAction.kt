/*
 * Exposes a no-argument function that reloads revenue data by passing true to loadRevenue.
 */
package com.dradetra.android.app

internal class LoadRevenueAction(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.loadRevenue(true)
}

/*
 * Wraps AppViewModel.unlockCurrentScheme as a no-argument callback without extra logic.
 */
package com.dradetra.android.app

internal class UnlockSchemeAction(
    private val appViewModel: AppViewModel
) : () -> Unit {
    override fun invoke() = appViewModel.unlockCurrentScheme()
}

/*
 * Exposes AppViewModel.resetAccountSecurityFlow as a no-argument function value.
 */
package com.dradetra.android.app

internal class ResetAccountSecurityFlowAction(
    private val viewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.resetAccountSecurityFlow()
}

/*
 * No-argument callback that tells the view model to reset the authentication flow.
 */
package com.dradetra.android.app

internal class ResetAuthenticationFlowRef(
    private val viewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetAuthenticationFlow()
    }
}

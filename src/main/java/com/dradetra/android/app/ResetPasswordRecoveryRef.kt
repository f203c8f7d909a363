/*
 * No-argument callback that tells the view model to reset password recovery.
 */
package com.dradetra.android.app

internal class ResetPasswordRecoveryRef(
    private val viewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetPasswordRecoveryFlow()
    }
}

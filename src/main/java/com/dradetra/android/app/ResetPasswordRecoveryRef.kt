package com.dradetra.android.app

/**
 * Callback form of resetPasswordRecoveryFlow, holding the view model as a field.
 */
private class ResetPasswordRecoveryRef(
    private val viewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetPasswordRecoveryFlow()
    }
}

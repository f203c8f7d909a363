/*
 * One-string callback that asks the view model to send a password reset code.
 */
package com.dradetra.android.app

internal class SendPasswordResetCodeRef(
    private val viewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.sendPasswordResetCode(p1)
    }
}

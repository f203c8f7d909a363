/*
 * Three-string callback that forwards its arguments, in order, to the view model's password reset.
 */
package com.dradetra.android.app

internal class ResetPasswordRef(
    private val viewModel: AppViewModel,
) : (String, String, String) -> Unit {
    override fun invoke(
        p1: String,
        p2: String,
        p3: String,
    ) {
        viewModel.resetPassword(p1, p2, p3)
    }
}

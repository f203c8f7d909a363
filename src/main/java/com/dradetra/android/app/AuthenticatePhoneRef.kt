/*
 * Function object that forwards an auth mode and three strings, in the same order, to the view
 * model's phone authentication.
 */
package com.dradetra.android.app

internal class AuthenticatePhoneRef(
    private val viewModel: AppViewModel,
) : (
    AuthMode,
    String,
    String,
    String,
) -> Unit {
    override fun invoke(
        p1: AuthMode,
        p2: String,
        p3: String,
        p4: String,
    ) {
        viewModel.authenticateByPhone(p1, p2, p3, p4)
    }
}

/*
 * Adapts AppViewModel.bindEmail into a two-string function value that takes the email first, then
 * the code.
 */
package com.dradetra.android.app

internal class BindEmailAction(
    private val viewModel: AppViewModel,
) : (String, String) -> Unit {
    override fun invoke(email: String, code: String) = viewModel.bindEmail(email, code)
}

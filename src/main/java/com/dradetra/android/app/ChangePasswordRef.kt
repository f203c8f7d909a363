/*
 * Two-string callback that passes both values, unchanged and in order, to the view model's
 * password change.
 */
package com.dradetra.android.app

internal class ChangePasswordRef(
    private val viewModel: AppViewModel,
) : (String, String) -> Unit {
    override fun invoke(
        p1: String,
        p2: String,
    ) {
        viewModel.changePassword(p1, p2)
    }
}

/*
 * Delegates entirely to appViewModel.logout and changes no navigation state itself.
 */
package com.dradetra.android.app

internal class LogoutAction(private val appViewModel: AppViewModel) : () -> Unit {
    override fun invoke() = appViewModel.logout()
}

/*
 * No-argument callback that asks the view model to apply expert admission.
 */
package com.dradetra.android.app

private class ExpertAdmissionAction(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        appViewModel.applyExpertAdmission()
    }
}

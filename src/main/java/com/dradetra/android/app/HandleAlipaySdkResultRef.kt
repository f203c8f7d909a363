/*
 * Forwards a payment SDK result status and an optional signed result to the view model.
 */
package com.dradetra.android.app

private class HandleAlipaySdkResultRef(
    private val appViewModel: AppViewModel,
) : (String, String?) -> Unit {
    /**
     * A null signedResult is passed on as given.
     */
    override fun invoke(resultStatus: String, signedResult: String?) =
        appViewModel.handleAlipaySdkResult(resultStatus, signedResult)
}

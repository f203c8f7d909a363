/*
 * Click callback that runs the caller's reset flow first and then sets the email binding flag to
 * true, in that order.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class ResetSecurityClick(
    private val onResetAccountSecurityFlow: () -> Unit,
    private val showEmailBinding: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onResetAccountSecurityFlow()
        showEmailBinding.value = true
    }
}

/*
 * Renders the account security section for the given profile and session, and wires its reset
 * action to a remembered click handler.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.shared.dto.LoginUserSession

@Composable
internal fun AccountSecurityItem(
    profile: LoginUserSession,
    session: AppSessionUiModel,
    onResetAccountSecurityFlow: () -> Unit,
    showEmailBinding: MutableState<Boolean>,
) {
    AccountSecuritySection(
        profile = profile,
        session = session,
        onResetSecurity = remember(onResetAccountSecurityFlow, showEmailBinding) {
            ResetSecurityClick(onResetAccountSecurityFlow, showEmailBinding)
        },
    )
}

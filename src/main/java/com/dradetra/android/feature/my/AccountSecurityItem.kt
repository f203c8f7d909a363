package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.shared.dto.LoginUserSession

internal class AccountSecurityItem(
    private val profile: LoginUserSession,
    private val session: AppSessionUiModel,
    private val onResetAccountSecurityFlow: () -> Unit,
    private val showEmailBinding: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        AccountSecuritySection(
            profile = profile,
            session = session,
            onResetSecurity = remember(onResetAccountSecurityFlow, showEmailBinding) {
                // Keyed on both inputs, so a new reset callback or binding state replaces the
                // remembered handler instead of reusing a stale one.
                ResetSecurityClick(onResetAccountSecurityFlow, showEmailBinding)
            },
        )
    }
}

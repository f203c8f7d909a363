package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.BindEmailRequestDto
import com.dradetra.shared.dto.ChangePasswordRequestDto
import com.dradetra.shared.dto.SendEmailVerificationCodeRequestDto
import com.dradetra.shared.dto.SchemeDetailDto
import com.dradetra.shared.error.DradetraError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    val sessionState: StateFlow<AppSessionUiModel> = AppRuntime.sessionState

    private val _unlockMessage = MutableStateFlow<String?>(null)
    private val _unlockFlowState = MutableStateFlow<UnlockFlowState>(UnlockFlowState.Idle)
    private val _authState = MutableStateFlow<LoadState<AppSessionUiModel>>(LoadState.Idle)
    private val _accountSecurityState = MutableStateFlow(AccountSecurityUiState())

    fun consumeUnlockMessage() {
        _unlockMessage.value = null
    }

    private fun updateUnlockFlowState(detail: SchemeDetailDto) {
        // A scheme needs unlocking only when its price is above zero and it is not yet unlocked,
        // so free schemes are Unlocked even for users who are not logged in.
        val needsUnlock = detail.price > 0 && !detail.unlocked
        _unlockFlowState.value = when {
            !needsUnlock -> UnlockFlowState.Unlocked
            // Checked before the pending states, so a logged-out user sees NeedLogin even while a
            // payment is pending.
            !sessionState.value.isAuthenticated -> UnlockFlowState.NeedLogin
            detail.unlockState == "pending_payment" || detail.unlockState == "pending" -> UnlockFlowState.PendingPayment
            else -> UnlockFlowState.Locked
        }
    }

    private fun handleUnlockError(error: Throwable, fallback: String) {
        val dradetraError = error as? DradetraError.ApiError
        // Only an ApiError with this exact code becomes InsufficientBalance. Any other error
        // becomes Failed, using the fallback text when the mapped message is blank.
        _unlockFlowState.value = if (dradetraError?.code == "INSUFFICIENT_RED_BEAN_BALANCE") {
            UnlockFlowState.InsufficientBalance
        } else {
            val message = toUiMessage(error).ifBlank { fallback }
            UnlockFlowState.Failed(message)
        }
    }

    fun authenticateByPhone(
        mode: AuthMode,
        phone: String,
        password: String,
        inviteCode: String
    ) {
        val normalizedPhone = phone.trim()
        val normalizedInviteCode = inviteCode.trim()
        if (normalizedPhone.isBlank()) {
            _authState.value = LoadState.Error("请输入手机号")
            return
        }
        // The password is checked as typed, without trimming. Only the phone and invite code are
        // trimmed.
        if (password.length < 6) {
            _authState.value = LoadState.Error("密码需至少 6 个字符")
            return
        }
        _authState.value = LoadState.Loading
        viewModelScope.launch {
            runPhoneAuthentication(
                mode = mode,
                viewModel = this@AppViewModel,
                normalizedPhone = normalizedPhone,
                password = password,
                normalizedInviteCode = normalizedInviteCode
            )
        }
    }

    fun resetAuthenticationFlow() {
        // While a password reset is required, the auth state stays Success with the current
        // session instead of going back to Idle.
        _authState.value = if (sessionState.value.passwordResetRequired) {
            LoadState.Success(sessionState.value)
        } else {
            LoadState.Idle
        }
    }

    fun changePassword(currentPassword: String, newPassword: String) {
        // Both passwords must be at least 6 characters. This is the same rule as phone sign-in.
        if (currentPassword.length < 6 || newPassword.length < 6) {
            _authState.value = LoadState.Error("密码需至少 6 个字符")
            return
        }
        _authState.value = LoadState.Loading
        viewModelScope.launch {
            api.changePassword(
                ChangePasswordRequestDto(
                    currentPassword = currentPassword,
                    newPassword = newPassword
                )
            ).onSuccess { response ->
                val token = response.session?.token ?: response.token
                if (token.isNullOrBlank()) {
                    _authState.value = LoadState.Error("密码已修改，但新登录状态无效，请重新登录")
                    AppRuntime.clearSession()
                    return@launch
                }
                val existingSession = sessionState.value
                val next = existingSession.copy(
                    token = token,
                    issuedAt = response.session?.issuedAt,
                    expiresAt = response.session?.expiresAt,
                    refreshAfter = response.session?.refreshAfter,
                    lastValidatedAt = response.session?.lastValidatedAt,
                    rememberDevice = response.session?.deviceRemembered ?: true,
                    passwordResetRequired = response.passwordResetRequired
                )
                AppRuntime.updateSession(next)
                _authState.value = LoadState.Success(next)
            }.onFailure { error ->
                _authState.value = LoadState.Error(toUiMessage(error))
            }
        }
    }

    fun sendEmailBindingCode(email: String) {
        val uid = sessionState.value.userId
        // The email is trimmed and lowercased before validation, so the pattern check and the
        // request use the same value.
        val normalizedEmail = email.trim().lowercase()
        if (uid.isNullOrBlank()) {
            // A missing user id resets every account-security flag instead of copying the current
            // state.
            _accountSecurityState.value = AccountSecurityUiState(message = "请先登录")
            return
        }
        if (!emailPattern.matches(normalizedEmail)) {
            _accountSecurityState.value = _accountSecurityState.value.copy(message = "请输入有效邮箱")
            return
        }
        _accountSecurityState.value = _accountSecurityState.value.copy(sendingCode = true, message = null)
        viewModelScope.launch {
            val result = api.sendEmailVerificationCode(
                SendEmailVerificationCodeRequestDto(uid = uid, email = normalizedEmail)
            )
            // When this returns true, neither branch below runs, so sendingCode is not reset here.
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result
                .onSuccess { response ->
                    _accountSecurityState.value = _accountSecurityState.value.copy(
                        sendingCode = false,
                        codeSent = true,
                        message = response.message ?: "验证码已发送"
                    )
                }
                .onFailure { error ->
                    _accountSecurityState.value = _accountSecurityState.value.copy(
                        sendingCode = false,
                        message = toUiMessage(error)
                    )
                }
        }
    }

    fun bindEmail(email: String, code: String) {
        val uid = sessionState.value.userId
        val normalizedEmail = email.trim().lowercase()
        val normalizedCode = code.trim()
        if (uid.isNullOrBlank()) {
            _accountSecurityState.value = AccountSecurityUiState(message = "请先登录")
            return
        }
        if (!emailPattern.matches(normalizedEmail) || normalizedCode.isBlank()) {
            _accountSecurityState.value = _accountSecurityState.value.copy(message = "请填写有效邮箱和验证码")
            return
        }
        _accountSecurityState.value = _accountSecurityState.value.copy(binding = true, message = null)
        viewModelScope.launch {
            val result = api.bindEmail(
                BindEmailRequestDto(uid = uid, email = normalizedEmail, code = normalizedCode)
            )
            // When this returns true, neither branch below runs, so binding is not reset here.
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result
                .onSuccess { response ->
                    AppRuntime.updateSession(withProfile(sessionState.value, response.profile))
                    loadMy(true)
                    // Success replaces the whole state, which clears binding and keeps codeSent
                    // true.
                    _accountSecurityState.value = AccountSecurityUiState(
                        codeSent = true,
                        bound = true,
                        message = "邮箱绑定成功"
                    )
                }
                .onFailure { error ->
                    _accountSecurityState.value = _accountSecurityState.value.copy(
                        binding = false,
                        message = toUiMessage(error)
                    )
                }
        }
    }

    fun consumeAccountSecurityMessage() {
        _accountSecurityState.value = _accountSecurityState.value.copy(message = null)
    }

    fun resetAccountSecurityFlow() {
        _accountSecurityState.value = AccountSecurityUiState()
    }

}

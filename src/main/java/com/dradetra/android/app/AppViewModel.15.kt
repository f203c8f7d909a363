package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.ResetPasswordRequestDto
import com.dradetra.shared.dto.SendPasswordResetCodeRequestDto
import com.dradetra.shared.error.DradetraError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private var pendingSupportBody: String? = null
    private var pendingSupportClientMessageId: String? = null
    private var supportLoadJob: Job? = null
    /**
     * Session state belongs to AppRuntime. This class changes it only through
     * AppRuntime.updateSession and AppRuntime.clearSession.
     */
    private val sessionState: StateFlow<AppSessionUiModel> = AppRuntime.sessionState
    private val _schemeDetailState = MutableStateFlow<LoadState<SchemeDetailUiModel>>(LoadState.Idle)
    private val _newsDetailState = MutableStateFlow<LoadState<NewsDetailUiModel>>(LoadState.Idle)
    private val _myState = MutableStateFlow<LoadState<MyPageUiModel>>(LoadState.Idle)
    private val _myContentState = MutableStateFlow<LoadState<MyContentUiModel>>(LoadState.Idle)
    private val _myFollowsState = MutableStateFlow<LoadState<MyFollowsUiModel>>(LoadState.Idle)
    private val _myFollowsActionState = MutableStateFlow(MyFollowsActionUiState())
    private val _myContentActionState = MutableStateFlow(MyContentActionUiState())
    private val _purchasedState = MutableStateFlow<LoadState<PurchasedPageUiModel>>(LoadState.Idle)
    private val _messagesState = MutableStateFlow<LoadState<MessagesPageUiModel>>(LoadState.Idle)
    private val _supportState = MutableStateFlow(SupportConversationUiState())
    private val _revenueState = MutableStateFlow<LoadState<RevenuePageUiModel>>(LoadState.Idle)
    private val _teamState = MutableStateFlow<LoadState<TeamPageUiModel>>(LoadState.Idle)
    private val _authState = MutableStateFlow<LoadState<AppSessionUiModel>>(LoadState.Idle)
    private val _passwordRecoveryState = MutableStateFlow(PasswordRecoveryUiState())

    // Returns true when the error was an auth failure and the session state was updated accordingly.
    private fun handleUnauthorized(error: Throwable, onUnauthorized: (() -> Unit)? = null): Boolean {
        val apiError = error as? DradetraError.ApiError ?: return false
        // The password-change case is checked before the 401 test and returns true without
        // clearing anything. An authenticated session is kept and only flagged, so the user stays
        // signed in to change the password.
        if (apiError.code == "PASSWORD_CHANGE_REQUIRED") {
            val current = sessionState.value
            if (current.isAuthenticated) {
                val next = current.copy(passwordChangeRequired = true)
                AppRuntime.updateSession(next)
                _authState.value = LoadState.Success(next)
            } else {
                _authState.value = LoadState.Error(message = "请先修改一次性密码")
            }
            return true
        }
        // Any of the three forms counts as an expired login, whether a bare status code or an
        // error code.
        val unauthorized = apiError.statusCode == 401 || apiError.code == "HTTP_401" || apiError.code == "UNAUTHORIZED"
        if (!unauthorized) return false
        // Once the session is cleared, every page state is reset so no data from the old account
        // stays visible. Only the content action state keeps a message, so the screen can tell the
        // user why.
        AppRuntime.clearSession()
        _authState.value = LoadState.Error(message = "登录已失效，请重新登录")
        _schemeDetailState.value = LoadState.Idle
        _newsDetailState.value = LoadState.Idle
        _myState.value = LoadState.Idle
        _myContentState.value = LoadState.Idle
        _myFollowsState.value = LoadState.Idle
        _myFollowsActionState.value = MyFollowsActionUiState()
        _myContentActionState.value = MyContentActionUiState(message = "登录已失效，请重新登录")
        _purchasedState.value = LoadState.Idle
        _messagesState.value = LoadState.Idle
        _supportState.value = SupportConversationUiState()
        _revenueState.value = LoadState.Idle
        _teamState.value = LoadState.Idle
        // The support load is cancelled so it cannot refill the support state after the reset.
        // Pending support text and its client id are dropped for the same reason.
        supportLoadJob?.cancel()
        pendingSupportBody = null
        pendingSupportClientMessageId = null
        onUnauthorized?.invoke()
        return true
    }

    fun sendPasswordResetCode(email: String) {
        // Email is trimmed and lowercased before validation. The request uses the same form, as in
        // resetPassword.
        val normalizedEmail = email.trim().lowercase()
        if (!emailPattern.matches(normalizedEmail)) {
            _passwordRecoveryState.value =
                _passwordRecoveryState.value.copy(message = "请输入有效邮箱")
            return
        }
        // The sending flag is set before launch and cleared in both outcomes.
        _passwordRecoveryState.value = _passwordRecoveryState.value.copy(sending = true, message = null)
        viewModelScope.launch {
            api.sendPasswordResetCode(SendPasswordResetCodeRequestDto(normalizedEmail))
                .onSuccess { result ->
                    _passwordRecoveryState.value = _passwordRecoveryState.value.copy(
                        sending = false,
                        succeeded = true,
                        message = result.message ?: "如邮箱已绑定，验证码将发送至该邮箱",
                    )
                }.onFailure { error ->
                    _passwordRecoveryState.value =
                        _passwordRecoveryState.value.copy(sending = false, message = error.toUiMessage())
                }
        }
    }

    fun resetPassword(email: String, code: String, password: String) {
        val normalizedEmail = email.trim().lowercase()
        val normalizedCode = code.trim()
        // The password is checked untrimmed. A length under 6 is rejected before any request is
        // sent.
        if (!emailPattern.matches(normalizedEmail) || normalizedCode.isBlank() || password.length < 6) {
            _passwordRecoveryState.value =
                _passwordRecoveryState.value.copy(message = "请填写有效邮箱、验证码和至少 6 位新密码")
            return
        }
        _passwordRecoveryState.value = _passwordRecoveryState.value.copy(resetting = true, message = null)
        viewModelScope.launch {
            api.resetPassword(
                ResetPasswordRequestDto(
                    email = normalizedEmail,
                    code = normalizedCode,
                    newPassword = password,
                ),
            ).onSuccess { result ->
                _passwordRecoveryState.value = PasswordRecoveryUiState(
                    succeeded = true,
                    redirectToLogin = true,
                    message = result.message ?: "密码已重置，请使用新密码登录",
                )
            }.onFailure { error ->
                _passwordRecoveryState.value =
                    _passwordRecoveryState.value.copy(resetting = false, message = error.toUiMessage())
            }
        }
    }

    fun resetPasswordRecoveryFlow() {
        _passwordRecoveryState.value = PasswordRecoveryUiState()
    }
}

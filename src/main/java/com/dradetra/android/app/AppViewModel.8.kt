package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private val sessionState: StateFlow<AppSessionUiModel> = AppRuntime.sessionState

    private val _myFollowsState = MutableStateFlow<LoadState<MyFollowsUiModel>>(LoadState.Idle)
    private val _myFollowsActionState = MutableStateFlow(MyFollowsActionUiState())
    internal val _unlockMessage = MutableStateFlow<String?>(null)
    internal val _authState = MutableStateFlow<LoadState<AppSessionUiModel>>(LoadState.Idle)
    fun loadMyFollows(forceRefresh: Boolean) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _myFollowsState.value = LoadState.Error("请先登录后查看关注")
            return
        }
        val current = _myFollowsState.value as? LoadState.Success
        // A non-forced call reuses data that is already loaded; only forceRefresh re-fetches over
        // a Success.
        if (!forceRefresh && current != null) {
            return
        }
        // Loading is shown only when nothing is loaded yet, so a refresh keeps the current list on
        // screen.
        if (current == null) {
            _myFollowsState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = getApi().getMeFollows(userId)
            // When handleUnauthorized reports the error as handled, no state is written here.
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _myFollowsState.value = result.fold(
                onSuccess = { LoadState.Success(MyFollowsUiModel(it)) },
                onFailure = {
                    if (current != null) {
                        // A failed refresh keeps the previously loaded list instead of replacing
                        // it with an error.
                        current
                    } else {
                        LoadState.Error(it.toUiMessage())
                    }
                }
            )
        }
    }

    fun removeFollowedScheme(schemeId: String) {
        val userId = AppRuntime.userId ?: return
        val normalizedId = schemeId.trim()
        if (normalizedId.isBlank()) return
        // Only one removal runs at a time; removingId stays set until the request finishes.
        if (_myFollowsActionState.value.removingId != null) return
        _myFollowsActionState.value = MyFollowsActionUiState(removingId = normalizedId)
        viewModelScope.launch {
            // Passes false as the wanted follow state; the result is still checked through
            // response.followed.
            val result = getApi().toggleFollowScheme(userId, normalizedId, false)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _myFollowsActionState.value = result.fold(
                onSuccess = { response ->
                    if (!response.followed) {
                        loadMyFollows(forceRefresh = true)
                        MyFollowsActionUiState()
                    } else {
                        // The server still reports the item as followed, so the list is left as it
                        // is.
                        MyFollowsActionUiState(message = "关注状态已变化，请刷新后重试")
                    }
                },
                onFailure = { MyFollowsActionUiState(message = it.toUiMessage()) }
            )
        }
    }

    fun removeFollowedExpert(expertId: String) {
        val userId = AppRuntime.userId ?: return
        val normalizedId = expertId.trim()
        if (normalizedId.isBlank()) return
        if (_myFollowsActionState.value.removingId != null) return
        _myFollowsActionState.value = MyFollowsActionUiState(removingId = normalizedId)
        viewModelScope.launch {
            // No target state is passed here, so response.followed alone tells whether the expert
            // was unfollowed.
            val result = getApi().toggleFollowExpert(userId, normalizedId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _myFollowsActionState.value = result.fold(
                onSuccess = { response ->
                    if (!response.followed) {
                        loadMyFollows(forceRefresh = true)
                        MyFollowsActionUiState()
                    } else {
                        MyFollowsActionUiState(message = "关注状态已变化，请刷新后重试")
                    }
                },
                onFailure = { MyFollowsActionUiState(message = it.toUiMessage()) }
            )
        }
    }

    fun consumeMyFollowsMessage() {
        _myFollowsActionState.value = _myFollowsActionState.value.copy(message = null)
    }

    fun validateCurrentSession() {
        // Skips the request when no user is signed in.
        if (!sessionState.value.isAuthenticated) {
            return
        }
        viewModelScope.launch {
            val result = getApi().validateSession()
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result.getOrNull()?.let { response ->
                val updatedSession = AppSessionUiModel(
                    userId = response.user.id,
                    token = response.session?.token ?: response.token,
                    phone = response.user.phone,
                    nickname = response.user.nickname,
                    role = response.user.role,
                    displayId = response.user.displayId,
                    email = response.user.email,
                    emailVerified = response.user.emailVerified,
                    phoneVerified = response.user.phoneVerified,
                    avatarUrl = response.user.avatarUrl,
                    headline = response.user.headline,
                    bio = response.user.bio,
                    creatorTier = response.user.creatorTier,
                    creatorGrowth = response.user.creatorGrowth,
                    issuedAt = response.session?.issuedAt,
                    expiresAt = response.session?.expiresAt,
                    refreshAfter = response.session?.refreshAfter,
                    lastValidatedAt = response.session?.lastValidatedAt,
                    deviceRemembered = response.session?.deviceRemembered ?: true,
                    passwordResetRequired = response.passwordResetRequired
                )
                // The shared session is updated before _authState, so readers of AppRuntime
                // already see the new values.
                AppRuntime.updateSession(updatedSession)
                _authState.value = LoadState.Success(updatedSession)
            }
        }
    }
    fun applyExpertAdmission() {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _unlockMessage.value = "请先登录后再确认专家身份"
            return
        }
        viewModelScope.launch {
            val result = getApi().applyExpert(userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result.fold(
                onSuccess = { response ->
                    _unlockMessage.value = response.message.ifBlank { "已确认成为专家" }
                    validateCurrentSession()
                    loadMy(forceRefresh = true)
                    loadHome(forceRefresh = true)
                },
                onFailure = {
                    _unlockMessage.value = "专家认证确认失败：${it.toUiMessage()}"
                }
            )
        }
    }
}

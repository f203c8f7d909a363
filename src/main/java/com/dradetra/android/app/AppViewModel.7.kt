package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the scheme detail, my page and my content screens as LoadState flows, and drops results
 * that arrive after the signed-in user changed.
 */
class AppViewModel : ViewModel() {

    private val _schemeDetailState = MutableStateFlow<LoadState<SchemeDetailUiModel>>(LoadState.Idle)

    private val _myState = MutableStateFlow<LoadState<MyPageUiModel>>(LoadState.Idle)

    private val _myContentState = MutableStateFlow<LoadState<MyContentUiModel>>(LoadState.Idle)

    private var schemeDetailLoadingId: String? = null

    private var favoritedSchemeIds: Set<String> = emptySet()

    fun loadSchemeDetail(
        id: String,
        useCached: Boolean = true,
        allowAnonymousRetry: Boolean = true,
        preserveExisting: Boolean = false,
        preserveSessionUserId: String? = null
    ) {
        val safeId = id.trim()
        if (safeId.isBlank()) return
        // Captured before the request so every later step can tell whether the session changed
        // while it ran.
        val sessionUserId = AppRuntime.userId
        val current = (_schemeDetailState.value as? LoadState.Success)?.value
        // Keep the shown detail while reloading the same scheme for the same session.
        val canPreserveExisting = preserveExisting &&
            current?.detail?.id == safeId &&
            AppRuntime.userId == preserveSessionUserId
        if (useCached && current?.detail?.id == safeId) return
        // Skips a second request for the same id only while Loading is shown. A preserving reload
        // keeps the old Success visible, so it is not caught here.
        if (schemeDetailLoadingId == safeId && _schemeDetailState.value is LoadState.Loading) return
        schemeDetailLoadingId = safeId
        if (!canPreserveExisting) {
            _schemeDetailState.value = LoadState.Loading
        }

        viewModelScope.launch {
            val schemeResult = api.getSchemeDetail(safeId, sessionUserId)
            schemeResult.onFailure { error ->
                // The session changed while loading; drop the result.
                if (AppRuntime.userId != sessionUserId) {
                    if (schemeDetailLoadingId == safeId) {
                        schemeDetailLoadingId = null
                    }
                    return@launch
                }
                // The lambda runs when the failure is an unauthorized one. The retry passes
                // allowAnonymousRetry = false, so a second unauthorized failure takes the else
                // branch instead of calling again.
                if (handleUnauthorized(error) {
                        if (allowAnonymousRetry) {
                            loadSchemeDetail(
                                safeId,
                                useCached = false,
                                allowAnonymousRetry = false,
                                preserveExisting = preserveExisting,
                                preserveSessionUserId = preserveSessionUserId
                            )
                        } else if (!canPreserveExisting) {
                            _schemeDetailState.value = LoadState.Idle
                        }
                    }
                ) {
                    // Cleared only if still ours; a newer load for another id may have taken the
                    // slot.
                    if (schemeDetailLoadingId == safeId) {
                        schemeDetailLoadingId = null
                    }
                    return@launch
                }
                if (!canPreserveExisting && AppRuntime.userId == sessionUserId) {
                    _schemeDetailState.value = LoadState.Error(error.toUiMessage())
                }
                if (schemeDetailLoadingId == safeId) {
                    schemeDetailLoadingId = null
                }
                return@launch
            }
            if (AppRuntime.userId != sessionUserId) {
                if (schemeDetailLoadingId == safeId) {
                    schemeDetailLoadingId = null
                }
                return@launch
            }
            val scheme = schemeResult.getOrThrow()
            // An expert lookup failure does not fail the detail; the model gets a null expert.
            val expertResult = api.getExpertDetail(scheme.authorId)
            if (AppRuntime.userId != sessionUserId) {
                if (schemeDetailLoadingId == safeId) {
                    schemeDetailLoadingId = null
                }
                return@launch
            }
            _schemeDetailState.value = LoadState.Success(
                SchemeDetailUiModel(
                    scheme,
                    expertResult.getOrNull(),
                    scheme.favorited || favoritedSchemeIds.contains(stableFollowId(scheme)) || favoritedSchemeIds.contains(scheme.id)
                )
            )
            updateUnlockFlowState(scheme)
            if (schemeDetailLoadingId == safeId) {
                schemeDetailLoadingId = null
            }
        }
    }

    fun loadMy(forceRefresh: Boolean = false) {
        val uid = AppRuntime.userId
        if (uid.isNullOrBlank()) {
            _myState.value = LoadState.Idle
            return
        }
        val currentSnapshot = _myState.value as? LoadState.Success<MyPageUiModel>
        if (!forceRefresh && _myState.value is LoadState.Success) return
        // On a forced refresh the current Success stays visible instead of switching to Loading.
        if (currentSnapshot == null) {
            _myState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val meResult = api.getMeOverview(uid)
            val ordersResult = api.getMeOrders(uid)
            // If either call was unauthorized, the state is left untouched.
            if (handleUnauthorized(meResult.exceptionOrNull()) || handleUnauthorized(ordersResult.exceptionOrNull())) {
                return@launch
            }
            if (meResult.isSuccess) {
                val me = meResult.getOrThrow()
                // A failed orders call still shows the overview, with an empty order list.
                val orders = if (ordersResult.isSuccess) ordersResult.getOrThrow() else emptyList()
                val merged = MyPageUiModel(me, orders)
                _myState.value = LoadState.Success(merged)
            } else {
                // An overview failure only shows Error when nothing was on screen.
                if (currentSnapshot == null) {
                    _myState.value = LoadState.Error(meResult.exceptionOrNull().toUiMessage())
                }
            }
        }
    }

    fun loadMyContent(forceRefresh: Boolean = false) {
        val uid = AppRuntime.userId
        if (uid.isNullOrBlank()) {
            _myContentState.value = LoadState.Idle
            return
        }
        val currentSnapshot = _myContentState.value as? LoadState.Success<MyContentUiModel>
        if (!forceRefresh && _myContentState.value is LoadState.Success) return
        if (currentSnapshot == null) {
            _myContentState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getAuthorSchemes(uid)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            // Items are ordered newest first by createdAt.
            _myContentState.value = result.fold(
                onSuccess = { payload ->
                    LoadState.Success(
                        MyContentUiModel(
                            payload.items.sortedByDescending { it.createdAt }
                        )
                    )
                },
                onFailure = { LoadState.Error(it.toUiMessage()) }
            )
            // Keep the previous content when a refresh fails.
            if (result.isFailure && currentSnapshot != null) {
                _myContentState.value = currentSnapshot
            }
        }
    }

}

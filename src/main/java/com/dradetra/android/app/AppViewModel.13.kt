package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.CreateOrderRequestDto
import com.dradetra.shared.dto.OrderPaymentStatus
import com.dradetra.shared.dto.OrderStatus
import com.dradetra.shared.dto.OrderUnlockState
import com.dradetra.shared.dto.PayOrderRequestDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)

    private val _schemeDetailState = MutableStateFlow<LoadState<SchemeDetailUiModel>>(LoadState.Idle)

    private val _isUnlocking = MutableStateFlow(false)

    private val _unlockMessage = MutableStateFlow<String?>(null)

    private val _unlockFlowState = MutableStateFlow<UnlockFlowState>(UnlockFlowState.Idle)

    // Follow ids known to be favorited, used when neither the detail nor a home card is loaded.
    private var favoritedSchemeIds = emptySet<String>()

    fun toggleFollowScheme(schemeId: String) {
        val currentUserId = AppRuntime.userId
        if (currentUserId.isNullOrBlank()) {
            _unlockMessage.value = "请先登录后再收藏方案"
            return
        }
        val normalizedSchemeId = schemeId.trim()
        if (normalizedSchemeId.isBlank()) return

        val currentDetail = (_schemeDetailState.value as? LoadState.Success)?.value
            ?.takeIf { it.detail.matchesSchemeIdentity(normalizedSchemeId) }
        val currentHomeCard = (_homeState.value as? LoadState.Success)?.value?.let { payload ->
            payload.allSchemeItems().firstOrNull { it.matchesSchemeIdentity(normalizedSchemeId) }
        }
        // Server follow id taken from the loaded detail first, then a matching home card, and the
        // trimmed raw id only when neither is loaded.
        val followIdentity = currentDetail?.detail?.stableFollowId() ?: currentHomeCard?.stableFollowId() ?: normalizedSchemeId
        // Current state uses the same precedence, so a loaded detail wins over a home card or the
        // cached set.
        val currentFollowed = when {
            currentDetail != null -> currentDetail.isFavorited
            currentHomeCard != null -> currentHomeCard.favorited
            else -> followIdentity in favoritedSchemeIds || normalizedSchemeId in favoritedSchemeIds
        }
        // Computed before the launch, so the request asks for an explicit target state rather than
        // a toggle the server resolves.
        val nextFollowed = !currentFollowed

        viewModelScope.launch {
            val toggleResult = api.toggleFollowScheme(
                userId = currentUserId,
                schemeId = normalizedSchemeId,
                followed = nextFollowed,
            )
            if (handleUnauthorized(toggleResult.exceptionOrNull())) {
                _unlockMessage.value = "登录已失效，请重新登录"
                return@launch
            }
            toggleResult.onSuccess { result ->
                val cleanSeriesId = result.item?.seriesId?.trim().orEmpty()
                // The series id from the response wins. A blank or missing one falls back to the
                // identity computed before the call.
                val identity = cleanSeriesId.ifBlank { followIdentity }
                // Both the raw id and the stable identity are stored so that a later lookup by
                // either one finds the state.
                favoritedSchemeIds = if (result.followed) {
                    favoritedSchemeIds + normalizedSchemeId + identity
                } else {
                    favoritedSchemeIds - normalizedSchemeId - identity
                }
                (_schemeDetailState.value as? LoadState.Success)?.value?.let { payload ->
                    if (payload.detail.matchesSchemeIdentity(normalizedSchemeId)) {
                        // Only rewritten if the detail on screen still matches this scheme, since
                        // another detail may have loaded while the call ran.
                        _schemeDetailState.value = LoadState.Success(
                            payload.copy(
                                detail = payload.detail.withFavoriteState(result.followed),
                                isFavorited = result.followed,
                            )
                        )
                    }
                }
                updateHomeSuccess { payload ->
                    payload.copy(
                        banners = payload.banners.map { banner ->
                            if (banner.schemeId == normalizedSchemeId) {
                                // Banners match on the raw scheme id only, not on the stable
                                // follow id.
                                banner.copy(favorited = result.followed)
                            } else {
                                banner
                            }
                        },
                        recommendSchemes = payload.recommendSchemes.map { scheme ->
                            if (scheme.stableFollowId() == identity || scheme.id == normalizedSchemeId) {
                                scheme.withFavoriteState(result.followed)
                            } else {
                                scheme
                            }
                        },
                        priceDownSchemes = payload.priceDownSchemes.map { scheme ->
                            if (scheme.stableFollowId() == identity || scheme.id == normalizedSchemeId) {
                                scheme.withFavoriteState(result.followed)
                            } else {
                                scheme
                            }
                        },
                        hotUpdateSchemes = payload.hotUpdateSchemes.map { scheme ->
                            if (scheme.stableFollowId() == identity || scheme.id == normalizedSchemeId) {
                                scheme.withFavoriteState(result.followed)
                            } else {
                                scheme
                            }
                        },
                    )
                }
                _unlockMessage.value = if (result.followed) "已收藏方案" else "已取消收藏"
            }.onFailure { error ->
                _unlockMessage.value = "收藏操作失败：${error.toUiMessage()}"
            }
        }
    }

    fun unlockCurrentScheme() {
        val current = (_schemeDetailState.value as? LoadState.Success)?.value ?: return
        val userId = AppRuntime.userId

        // Only one unlock may run at a time. The flag is set before the launch and cleared in the
        // finally block.
        if (_isUnlocking.value) {
            _unlockMessage.value = "正在处理中，请勿重复操作"
            return
        }
        if (userId.isNullOrBlank()) {
            _unlockFlowState.value = UnlockFlowState.NeedLogin
            _unlockMessage.value = "请先登录后再解锁方案"
            return
        }
        // A price of zero or below counts as already unlocked and never creates an order.
        if (current.detail.unlocked || current.detail.price <= 0) {
            _unlockFlowState.value = UnlockFlowState.Unlocked
            _unlockMessage.value = "当前方案已解锁，可直接查看"
            return
        }

        // Set synchronously so that a second tap before the coroutine starts is already rejected.
        _isUnlocking.value = true
        _unlockFlowState.value = UnlockFlowState.CreatingOrder
        _unlockMessage.value = "正在创建解锁订单..."
        viewModelScope.launch {
            try {
                val createResult = api.createOrder(
                    CreateOrderRequestDto(
                        schemeId = current.detail.id,
                        userId = userId,
                        source = "android_compose_app",
                    )
                )
                if (createResult.isFailure) {
                    val error = createResult.exceptionOrNull() ?: return@launch
                    // An expired login reloads the detail and stops without showing an unlock
                    // error.
                    if (handleUnauthorized(error, onUnauthorized = { loadSchemeDetail(current.detail.id) })) return@launch
                    handleUnlockError(error, "创建订单失败")
                    _unlockMessage.value = "创建订单失败：${error.toUiMessage()}"
                    return@launch
                }
                val order = createResult.getOrThrow()
                // The server may report the scheme as already unlocked or paid, so the payment
                // step is skipped and the data is refreshed.
                if (order.unlocked || order.unlockState == OrderUnlockState.Unlocked || order.status == OrderStatus.Paid) {
                    _unlockFlowState.value = UnlockFlowState.Unlocked
                    _unlockMessage.value = "当前方案已解锁，正在刷新内容..."
                    loadSchemeDetail(current.detail.id)
                    loadMy(forceRefresh = true)
                    loadPurchased(forceRefresh = true)
                    return@launch
                }
                _unlockFlowState.value = UnlockFlowState.PendingPayment
                _unlockMessage.value = when (order.paymentStatus) {
                    OrderPaymentStatus.Unpaid -> "订单已创建，等待支付确认"
                    else -> "订单已创建，正在确认"
                }
                _unlockFlowState.value = UnlockFlowState.Paying
                _unlockMessage.value = "支付中..."

                val payResult = api.payOrder(orderId = order.id, request = PayOrderRequestDto(method = "red-bean"))
                if (payResult.isFailure) {
                    val error = payResult.exceptionOrNull() ?: return@launch
                    if (handleUnauthorized(error, onUnauthorized = { loadSchemeDetail(current.detail.id) })) return@launch
                    handleUnlockError(error, "支付失败")
                    _unlockMessage.value = "支付失败：${error.toUiMessage()}"
                    return@launch
                }
                val paid = payResult.getOrThrow()
                // Only the unlocked flag or unlock state counts as success here. A Paid status by
                // itself gives Failed with the status text.
                _unlockFlowState.value = if (paid.unlocked || paid.unlockState == OrderUnlockState.Unlocked) {
                    UnlockFlowState.Paid
                } else {
                    when (paid.status) {
                        OrderStatus.Failed, OrderStatus.Cancelled -> UnlockFlowState.Failed("支付未完成，可稍后重试")
                        else -> UnlockFlowState.Failed("支付状态：${paid.status.wireValue}")
                    }
                }
                _unlockMessage.value = if (_unlockFlowState.value == UnlockFlowState.Paid) {
                    "支付成功，正在解锁内容..."
                } else {
                    (_unlockFlowState.value as? UnlockFlowState.Failed)?.message ?: "支付状态：${paid.status.wireValue}"
                }
                // Refreshed on both outcomes so the detail reflects whatever the server settled.
                loadSchemeDetail(current.detail.id)
                loadMy(forceRefresh = true)
                loadPurchased(forceRefresh = true)
            } finally {
                // Runs on every early return, failure or cancellation, so the guard above is
                // always released.
                _isUnlocking.value = false
            }
        }
    }

}

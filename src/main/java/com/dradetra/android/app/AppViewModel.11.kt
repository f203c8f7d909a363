package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.AlipayAppPayOrderDto
import com.dradetra.shared.dto.CreateAlipayAppPayOrderRequestDto
import com.dradetra.shared.dto.RechargePackageDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private val _alipayRechargeState = MutableStateFlow(AlipayRechargeUiState())
    private val _redDiamondLedgerState =
        MutableStateFlow<LoadState<AssetLedgerUiModel.RedDiamond>>(LoadState.Idle)

    fun loadAlipayRechargePackages() {
        // Prevents overlapping package loads.
        if (_alipayRechargeState.value.packagesLoading) return

        _alipayRechargeState.value = _alipayRechargeState.value.copy(
            packagesLoading = true,
            message = null
        )
        viewModelScope.launch {
            val result = api.getRechargePackages()
            // When handleUnauthorized returns true the job stops without writing state.
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            // Null sortOrder sorts last, ties by amount; sortOrder 2, null, 1 becomes 1, 2, null.
            _alipayRechargeState.value = result.fold(
                onSuccess = { packages ->
                    val enabledPackages = packages.filter { it.enabled }
                        .sortedWith(
                            compareBy<RechargePackageDto> { it.sortOrder ?: Int.MAX_VALUE }.thenBy { it.amountCny }
                        )
                    val currentAmount = _alipayRechargeState.value.selectedAmountCny
                    // Keep the current selection if it is still offered, otherwise fall back to the first package
                    val defaultAmount = enabledPackages
                        .firstOrNull { it.amountCny == currentAmount }
                        ?.amountCny
                        ?: enabledPackages.firstOrNull()?.amountCny
                        ?: 0
                    _alipayRechargeState.value.copy(
                        packagesLoading = false,
                        packages = enabledPackages,
                        selectedAmountCny = defaultAmount,
                        message = if (enabledPackages.isEmpty()) "暂无可用充值套餐" else null
                    )
                },
                onFailure = { error ->
                    _alipayRechargeState.value.copy(
                        packagesLoading = false,
                        message = error.toUiMessage()
                    )
                }
            )
        }
    }

    fun selectAlipayRechargeAmount(amountCny: Int) {
        val exists = _alipayRechargeState.value.packages.any {
            it.amountCny == amountCny && it.enabled
        }
        if (!exists) return
        // Changing the amount drops the active order, so a later SDK result for it is ignored.
        _alipayRechargeState.value = _alipayRechargeState.value.copy(
            selectedAmountCny = amountCny,
            activeOrder = null,
            isOpeningAlipay = false,
            isPaid = false,
            message = null
        )
    }

    fun createAlipayAppPayOrder() {
        // Blocks a second order while one is being created or confirmed.
        if (_alipayRechargeState.value.isCreating || _alipayRechargeState.value.isConfirming) return
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() }
        if (userId == null) {
            _alipayRechargeState.value = _alipayRechargeState.value.copy(
                message = "请先登录后充值"
            )
            return
        }

        val amountCny = _alipayRechargeState.value.selectedAmountCny
        if (_alipayRechargeState.value.selectedPackage == null) {
            _alipayRechargeState.value = _alipayRechargeState.value.copy(
                message = "请选择充值套餐"
            )
            return
        }

        // The previous order is cleared before the request, so its SDK callback no longer matches.
        _alipayRechargeState.value = _alipayRechargeState.value.copy(
            activeOrder = null,
            isCreating = true,
            isOpeningAlipay = false,
            isPaid = false,
            message = null
        )
        viewModelScope.launch {
            val result = api.createAlipayAppPayOrder(CreateAlipayAppPayOrderRequestDto(amountCny = amountCny))
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _alipayRechargeState.value = result.fold(
                onSuccess = { order ->
                    _alipayRechargeState.value.copy(
                        activeOrder = order,
                        isCreating = false,
                        isOpeningAlipay = true,
                        isConfirming = false,
                        isPaid = false,
                        message = null
                    )
                },
                onFailure = { error ->
                    _alipayRechargeState.value.copy(
                        isCreating = false,
                        isOpeningAlipay = false,
                        message = error.toUiMessage()
                    )
                }
            )
        }
    }

    fun handleAlipaySdkResult(outTradeNo: String, resultStatus: String?) {
        val state = _alipayRechargeState.value
        // SDK callbacks for any order other than the active one are ignored.
        if (state.activeOrder?.outTradeNo != outTradeNo) return
        _alipayRechargeState.value = state.copy(
            isOpeningAlipay = false,
            isConfirming = true,
            message = if (resultStatus == "9000") "正在安全确认到账状态" else "正在向服务端确认支付结果"
        )
        refreshAlipayRechargeStatus(poll = true)
    }

    fun refreshAlipayRechargeStatus(poll: Boolean = false) {
        val state = _alipayRechargeState.value
        val order = state.activeOrder ?: return
        val outTradeNo = order.outTradeNo ?: return
        // A manual refresh is ignored while a confirmation is running; poll = true bypasses this.
        if (state.isConfirming && !poll) return
        _alipayRechargeState.value = state.copy(
            isOpeningAlipay = false,
            isConfirming = true,
            message = "正在安全确认到账状态"
        )
        viewModelScope.launch {
            refreshAlipayRechargeStatusOnce(
                allowSdkFallback = poll,
                outTradeNo = outTradeNo
            ) {
                api.getAlipayAppPayOrder(it)
            }
        }
    }

    fun loadRedDiamondLedger(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() }
        if (userId == null) {
            _redDiamondLedgerState.value = LoadState.Error("请先登录后查看明细")
            return
        }
        val existing = _redDiamondLedgerState.value as? LoadState.Success<AssetLedgerUiModel.RedDiamond>
        // A loaded ledger is reused unless forceRefresh is set.
        if (!forceRefresh && _redDiamondLedgerState.value is LoadState.Success) return

        // Keep showing already loaded content while refreshing
        if (existing == null) {
            _redDiamondLedgerState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getRedDiamondLedger(userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            // Balance is the first item's availableAfter, else the sum of deltas clamped at 0;
            // deltas +100 and -30 give 70, a lone -10 gives 0. On failure an already loaded ledger
            // stays in place.
            _redDiamondLedgerState.value = result.fold(
                onSuccess = { items ->
                    val availableBalance = items.firstOrNull()?.availableAfter
                        ?: items.sumOf { it.amountDelta }
                    LoadState.Success(
                        AssetLedgerUiModel.RedDiamond(
                            availableBalance = availableBalance.coerceAtLeast(0),
                            items = items
                        )
                    )
                },
                onFailure = { error ->
                    existing ?: LoadState.Error(error.toUiMessage())
                }
            )
        }
    }

    /**
     * Loads one order status and, only when allowSdkFallback is set and the order is CREATED or
     * PAYING, waits 2 seconds and loads it once more.
     */
    private suspend fun refreshAlipayRechargeStatusOnce(
        allowSdkFallback: Boolean,
        outTradeNo: String,
        loader: suspend (String) -> Result<AlipayAppPayOrderDto>
    ) {
        val result = loader(outTradeNo)
        // A response is dropped when the active order no longer has this outTradeNo, so a late
        // reply never overwrites a newer order.
        result.fold(
            onSuccess = { order ->
                val currentOrder = _alipayRechargeState.value.activeOrder
                if (currentOrder?.outTradeNo != outTradeNo) return
                val status = order.status.orEmpty()
                val shouldPoll = allowSdkFallback && status in setOf("CREATED", "PAYING")
                _alipayRechargeState.value = _alipayRechargeState.value.copy(
                    isConfirming = shouldPoll,
                    activeOrder = order,
                    message = when (status) {
                        "PAID" -> "支付成功，到账结果已确认"
                        "PAYING" -> if (shouldPoll) "正在安全确认到账状态" else "订单处理中，请稍后查看到账结果"
                        "CREATED" -> if (shouldPoll) "正在安全确认到账状态" else "订单已创建，请完成支付后查看到账结果"
                        "FAILED" -> "支付失败，请重新下单"
                        "CLOSED" -> "订单已关闭"
                        else -> "订单状态已同步"
                    }
                )
                if (shouldPoll) {
                    // At most one follow-up load happens: the recursive call passes
                    // allowSdkFallback = false, so its shouldPoll is false and it clears
                    // isConfirming whatever status comes back.
                    kotlinx.coroutines.delay(2_000)
                    // Re-read after the delay, since the selection or a newer order may have
                    // replaced the active order while waiting.
                    val latestActive = _alipayRechargeState.value.activeOrder
                    if (latestActive?.outTradeNo == outTradeNo &&
                        latestActive.status in setOf("CREATED", "PAYING")
                    ) {
                        refreshAlipayRechargeStatusOnce(
                            allowSdkFallback = false,
                            outTradeNo = outTradeNo,
                            loader = loader
                        )
                    } else {
                        // The order was replaced or left CREATED/PAYING during the delay, so
                        // confirmation ends without another load.
                        _alipayRechargeState.value = _alipayRechargeState.value.copy(isConfirming = false)
                    }
                }
            },
            onFailure = { error ->
                _alipayRechargeState.value = _alipayRechargeState.value.copy(
                    isConfirming = false,
                    message = error.toUiMessage()
                )
            }
        )
    }
}

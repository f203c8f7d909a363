package com.dradetra.android.app

import kotlinx.coroutines.delay

/**
 * With poll set, this checks up to 10 times, one second apart; otherwise once. It stops early when
 * paid or unauthorized.
 */
internal suspend fun AppViewModel.refreshAlipayRechargeStatus(
    poll: Boolean,
    outTradeNo: String
) {
    var lastError: Throwable? = null
    val attempts = if (poll) 10 else 1
    repeat(attempts) { index ->
        val result = api.getAlipayRechargeOrder(outTradeNo)
        if (handleUnauthorized(result.exceptionOrNull())) {
            // Unauthorized handling takes over, so recharge state is left untouched.
            return
        }
        result.onSuccess { order ->
            if (order.status == "paid") {
                _alipayRechargeState.value = _alipayRechargeState.value.copy(
                    refreshingStatus = false,
                    paid = true,
                    statusMessage = "充值到账，已增加 ${order.amountRedBean} 红豆"
                )
                loadMy(true)
                loadRedBeanLedger(true)
                return
            }
        }
        // A later successful but unpaid response does not clear an earlier error.
        result.exceptionOrNull()?.let { lastError = it }
        if (poll && index < attempts - 1) {
            // There is no wait after the final attempt.
            delay(1_000)
        }
    }
    _alipayRechargeState.value = _alipayRechargeState.value.copy(
        refreshingStatus = false,
        statusMessage = lastError?.toUiMessage()
            ?: "支付状态尚未确认，请稍后点击刷新。到账仅以支付宝服务端验签结果为准。"
    )
}

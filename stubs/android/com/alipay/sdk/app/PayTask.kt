// Stand-in for the Alipay SDK's PayTask, which no reachable registry serves. Billing is not rebuilt:
// the cashier never opens and every payment answers unpaid (resultStatus 6001, cancelled by the user).
// Only test code may set [answer] to make it answer otherwise.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(@Suppress("UNUSED_PARAMETER") activity: Activity) {
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> = answer(orderInfo)

    companion object {
        @JvmStatic
        var answer: (orderInfo: String) -> Map<String, String> = { mapOf("resultStatus" to "6001") }
    }
}

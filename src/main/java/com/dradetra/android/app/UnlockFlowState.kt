/*
 * Lists every state of an unlock flow as a closed set, so a when over UnlockFlowState can be
 * exhaustive without an else branch.
 */
package com.dradetra.android.app

sealed interface UnlockFlowState {
    data object Idle : UnlockFlowState
    data object Locked : UnlockFlowState
    data object NeedLogin : UnlockFlowState
    data object CreatingOrder : UnlockFlowState
    data object Unlocked : UnlockFlowState
    /**
     * Only Failed carries data, a message; every other state is a singleton object.
     */
    data class Failed(val message: String) : UnlockFlowState
    data object InsufficientBalance : UnlockFlowState
    data object PendingPayment : UnlockFlowState
    data object Paying : UnlockFlowState
    data object Paid : UnlockFlowState
}

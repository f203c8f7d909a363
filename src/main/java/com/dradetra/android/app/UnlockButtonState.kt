/*
 * Enumerates every state an unlock button can take; all of them except Failed are data-free
 * singletons, so they can be matched with `is` or `==`.
 */
package com.dradetra.android.app

sealed interface UnlockButtonState {
    data object Hidden : UnlockButtonState
    data object NeedLogin : UnlockButtonState
    data object ReadyToUnlock : UnlockButtonState
    data object Closed : UnlockButtonState
    data object Creating : UnlockButtonState
    data object Paying : UnlockButtonState
    data object PendingPayment : UnlockButtonState
    data object Processing : UnlockButtonState
    data object InsufficientBalance : UnlockButtonState
    data object Paid : UnlockButtonState
    data object Unlocked : UnlockButtonState
    /**
     * canRetry records whether this failure allows another attempt.
     */
    data class Failed(val canRetry: Boolean) : UnlockButtonState
}

/*
 * Click handler for the unlock button that picks login, recharge or unlock from the button state
 * and recharge flag it was built with.
 */
package com.dradetra.android.app

internal class UnlockAction(
    private val buttonState: UnlockButtonState,
    private val onLogin: () -> Unit,
    private val shouldPromptRecharge: Boolean,
    private val onRecharge: () -> Unit,
    private val onUnlock: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // ReadyToUnlock recharges when shouldPromptRecharge is true and unlocks otherwise; pending
        // and failed states run the unlock again; any other state does nothing.
        when (buttonState) {
            UnlockButtonState.NeedLogin -> onLogin()
            UnlockButtonState.ReadyToUnlock -> {
                if (shouldPromptRecharge) {
                    onRecharge()
                } else {
                    onUnlock()
                }
            }
            UnlockButtonState.InsufficientBalance -> onRecharge()
            UnlockButtonState.PendingPayment, is UnlockButtonState.Failed -> onUnlock()
            else -> Unit
        }
    }
}

package com.dradetra.android.ui.lottery

/**
 * An action that does nothing, for places that need a () -> Unit callback but no reaction.
 */
private object LotteryNoOpAction : () -> Unit {
    override fun invoke() = Unit
}

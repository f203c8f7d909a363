/*
 * A disposal result that tells the app model the lottery screen is hidden once its effect leaves
 * composition.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.DisposableEffectResult
import com.dradetra.android.app.AppViewModel

class LotteryModelDisposable(
    private val model: AppViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        model.onLotteryScreenHidden()
    }
}

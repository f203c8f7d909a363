/*
 * Text change callback that stores at most 32 characters in the headline state; longer input is
 * cut, not rejected.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class HeadlineChangeHandler(
    private val headline: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        headline.value = text.take(32)
    }
}

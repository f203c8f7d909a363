/*
 * Text callback that ignores the string it receives and returns Unit.
 */
package com.dradetra.android.feature.expert

internal object ExpertScreenIgnoreText : (String) -> Unit {
    override fun invoke(it: String) = Unit
}

/*
 * Stateless no-op callback: one shared instance whose invocation does nothing.
 */
package com.dradetra.android.feature.expert

internal object ExpertContentEmptyAction : () -> Unit {
    override fun invoke() {}
}

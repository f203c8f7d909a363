/*
 * A shared callback taking a Long that ignores its argument entirely.
 */
package com.dradetra.android.ui.home

internal object EmptyLongCallback : (Long) -> Unit {
    override fun invoke(value: Long) {
    }
}

/*
 * A single shared instance fills a seven-parameter callback slot, letting callers pass a function
 * value without reacting to it.
 */
package com.dradetra.android.ui.home

// No-op callback: every argument is ignored.
internal object HomeScreenIgnoredCallback : (String, String?, String?, String?, String, String, Boolean) -> Unit {
    override fun invoke(
        v1: String,
        v2: String?,
        v3: String?,
        v4: String?,
        v5: String,
        v6: String,
        v7: Boolean
    ) = Unit
}

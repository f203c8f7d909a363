/*
 * A shared five-argument callback, whose second String may be null, that ignores every argument it
 * receives.
 */
package com.dradetra.android.ui.home

internal object SportsFilterNoOpCallback : (
    String,
    String?,
    String,
    String,
    Boolean,
) -> Unit {
    override fun invoke(
        first: String,
        second: String?,
        third: String,
        fourth: String,
        flag: Boolean,
    ) {
    }
}

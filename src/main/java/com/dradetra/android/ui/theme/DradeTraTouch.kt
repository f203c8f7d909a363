package com.dradetra.android.ui.theme

/**
 * Minimum touch target size.
 */
object DradeTraTouch {
    /**
     * 48 matches the Material minimum touch target, read as dp.
     */
    const val MinTarget = 48f
}

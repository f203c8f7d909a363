package com.dradetra.android.ui.theme

/** Font size tokens. */
object DradeTraTypography {
    /**
     * Unitless sizes kept apart from the Material Typography in DradeTraTheme.
     */
    const val Xs = 11f
    const val Sm = 12f
    const val Md = 13f
    const val Base = 14f
    const val Lg = 15f
    const val Xl = 17f
    const val Xxl = 20f
    const val Xxxl = 24f
}

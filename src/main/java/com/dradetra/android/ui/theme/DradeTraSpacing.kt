/*
 * Plain float spacing values between 3 and 28, held as compile-time constants.
 */
package com.dradetra.android.ui.theme

/** Spacing tokens. */
object DradeTraSpacing {
    const val Xxs = 4f
    const val Xs = 3f
    const val Sm = 5f
    const val Md = 8f
    const val Lg = 12f
    const val Xl = 16f
    const val Xxl = 18f
    const val Xxxl = 28f
}

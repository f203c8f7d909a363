/*
 * Plain float corner radii, from 10 for Sm up to 999 for Pill.
 */
package com.dradetra.android.ui.theme

/** Corner radius tokens. */
object DradeTraRadius {
    const val Sm = 10f
    const val Md = 16f
    const val Lg = 24f
    const val Xl = 30f
    const val Pill = 999f
}

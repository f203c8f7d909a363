/*
 * Plain float elevation levels, from zero for None up to 16 for Dialog.
 */
package com.dradetra.android.ui.theme

/** Elevation tokens. */
object DradeTraElevation {
    const val None = 0f
    const val Subtle = 1f
    const val Card = 2f
    const val Sheet = 8f
    const val Dialog = 16f
}

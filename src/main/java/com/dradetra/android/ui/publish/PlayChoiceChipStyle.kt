/*
 * File-private enum with two chip styles, Primary and Family.
 */
package com.dradetra.android.ui.publish

private enum class PlayChoiceChipStyle {
    Primary,
    Family
}

package com.dradetra.android.app

/**
 * Reordering entries changes their ordinal values and the order of entries.
 */
enum class ShellNavigationLayout {
    BottomBar,
    Rail,
}

package com.dradetra.android.app

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Reordering entries changes their ordinal values and the order of entries.
 */
enum class ShellNavigationLayout {
    BottomBar,
    Rail,
}

/** Wide windows (tablets, landscape) get the side rail; phones the bottom bar. */
internal fun shellNavigationLayout(maxWidth: Dp): ShellNavigationLayout =
    if (maxWidth >= 600.dp) ShellNavigationLayout.Rail else ShellNavigationLayout.BottomBar

/*
 * Builds a lazy-list key from the draw's detail key, with a prefix that keeps it apart from match
 * keys.
 */
package com.dradetra.android.ui.home

import com.dradetra.android.data.DrawResult

internal val DrawKey: (DrawResult) -> Any = { draw -> "draw:${draw.detailKey()}" }

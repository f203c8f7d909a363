/*
 * Gives every DrawResult the same constant content type, so lazy lists can reuse compositions
 * between draw cards.
 */
package com.dradetra.android.ui.home

import com.dradetra.android.data.DrawResult

internal val DrawCardType: (DrawResult) -> Any = { "draw-card" }

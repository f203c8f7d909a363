package com.dradetra.android.ui.home

import com.dradetra.android.data.DrawResult

/**
 * Differs from "draw-match" so draw and match cards never share recycled compositions.
 */
private val DrawCardType: (DrawResult) -> Any = { "draw-card" }

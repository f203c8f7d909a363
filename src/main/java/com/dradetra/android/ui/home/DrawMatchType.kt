/*
 * Gives every match card one shared constant content type, separate from the draw-card type.
 */
package com.dradetra.android.ui.home

private val DrawMatchType: (MatchCardData) -> Any = { "draw-match" }

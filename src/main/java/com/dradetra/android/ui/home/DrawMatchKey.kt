/*
 * Keys match cards in a lazy list by match id, with a prefix that differs from draw keys.
 */
package com.dradetra.android.ui.home

private val DrawMatchKey: (MatchCardData) -> Any = { match -> "draw-match:${match.id}" }

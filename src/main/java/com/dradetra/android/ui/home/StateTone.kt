package com.dradetra.android.ui.home

/**
 * Adding a tone breaks every exhaustive when over this enum.
 */
private enum class StateTone { Info, Danger, Neutral }

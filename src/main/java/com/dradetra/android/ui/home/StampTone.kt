package com.dradetra.android.ui.home

/**
 * Only two stamp tones exist: Hit and Accent.
 */
private enum class StampTone { Hit, Accent }

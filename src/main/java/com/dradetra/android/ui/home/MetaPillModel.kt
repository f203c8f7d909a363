package com.dradetra.android.ui.home

/**
 * Pairs a pill label with its tone as an immutable value.
 */
internal data class MetaPillModel(val label: String, val tone: MetaPillTone)

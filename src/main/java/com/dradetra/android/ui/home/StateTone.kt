/*
 * Names three tones for state display: Info, Danger and Neutral.
 */
package com.dradetra.android.ui.home

internal enum class StateTone { Info, Danger, Neutral }

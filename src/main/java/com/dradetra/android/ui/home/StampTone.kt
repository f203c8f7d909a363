/*
 * Lists the two tones a stamp badge can take: Hit and Accent.
 */
package com.dradetra.android.ui.home

internal enum class StampTone { Hit, Accent }

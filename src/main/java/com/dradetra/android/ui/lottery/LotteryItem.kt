/*
 * Immutable value holding a lottery's type, label and schedule as plain strings.
 */
package com.dradetra.android.ui.lottery

data class LotteryItem(val type: String, val label: String, val schedule: String)

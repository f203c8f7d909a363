/*
 * Holds a private lambda that accepts a Long and ignores it.
 */
package com.dradetra.android.ui.home

private val LotteryPlayFilterPanelValueChange = { _: Long -> }

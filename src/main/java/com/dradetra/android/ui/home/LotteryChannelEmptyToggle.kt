/*
 * Returns a Boolean-taking lambda that ignores its argument and does nothing.
 */
package com.dradetra.android.ui.home

private fun LotteryChannelEmptyToggle(): (Boolean) -> Unit {
  return {}
}

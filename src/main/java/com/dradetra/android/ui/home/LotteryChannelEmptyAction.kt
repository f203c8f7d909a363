/*
 * Returns a lambda that does nothing when invoked.
 */
package com.dradetra.android.ui.home

private fun LotteryChannelEmptyAction(): () -> Unit {
  return {}
}

/*
 * Holds a private no-argument lambda that does nothing when invoked.
 */
package com.dradetra.android.ui.home

private val HomeSportsChannelRailAction = { }

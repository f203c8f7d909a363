/*
 * Gives wall-clock epoch milliseconds and serves as the snapshot repository's time source.
 */
package com.dradetra.android.app

internal val CURRENT_TIME_PROVIDER: () -> Long = { System.currentTimeMillis() }

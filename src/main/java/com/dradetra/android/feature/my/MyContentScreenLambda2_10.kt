/*
 * Holds a no-argument callback with an empty body; calling it has no effect.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_10: () -> Unit = {}

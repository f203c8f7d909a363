/*
 * Holds a callback that accepts a String, discards it, and has no effect.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_7: (String) -> Unit = { _ -> }

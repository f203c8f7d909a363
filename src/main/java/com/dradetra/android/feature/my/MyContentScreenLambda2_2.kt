/*
 * Holds a no-argument callback that returns immediately and changes no state.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_2: () -> Unit = {}

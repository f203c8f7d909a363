/*
 * Holds a no-argument callback that performs no work when it is called.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_5: () -> Unit = {}

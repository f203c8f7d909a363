/*
 * Holds a no-argument callback; its body is empty, so invoking it does nothing.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_4: () -> Unit = {}

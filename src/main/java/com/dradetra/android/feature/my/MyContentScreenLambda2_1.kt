/*
 * Holds a no-argument callback whose body is empty, so invoking it does nothing.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_1: () -> Unit = {}

/*
 * Holds a callback taking a String; the value is ignored and nothing happens.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_8: (String) -> Unit = { _ -> }

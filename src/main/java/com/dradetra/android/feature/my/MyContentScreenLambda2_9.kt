/*
 * Holds a String callback whose empty body ignores the argument and does nothing.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_9: (String) -> Unit = { _ -> }

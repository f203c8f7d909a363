/*
 * Holds a no-argument callback whose empty body makes every call a no-op.
 */
package com.dradetra.android.feature.my

internal val myContentScreenLambda2_3: () -> Unit = {}

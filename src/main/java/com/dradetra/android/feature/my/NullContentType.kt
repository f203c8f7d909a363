/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.dradetra.android.feature.my

internal class NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}

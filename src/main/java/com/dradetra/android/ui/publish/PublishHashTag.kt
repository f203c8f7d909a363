/*
 * Gives a tag its display form by prefixing a hash sign: "news" becomes "#news".
 */
package com.dradetra.android.ui.publish

internal object PublishHashTag : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        return "#$it"
    }
}

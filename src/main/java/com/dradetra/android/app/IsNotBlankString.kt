/*
 * Predicate that is true only for strings that are not null, empty or all whitespace.
 */
package com.dradetra.android.app

private object IsNotBlankString : (String?) -> Boolean {
    override fun invoke(it: String?): Boolean {
        return !(it.isNullOrBlank())
    }
}

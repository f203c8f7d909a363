/*
 * Converts a nullable string to non-null, throwing NullPointerException when given null.
 */
package com.dradetra.android.app

private object NonNullString : (String?) -> String {
    override fun invoke(it: String?): String {
        return it!!
    }
}

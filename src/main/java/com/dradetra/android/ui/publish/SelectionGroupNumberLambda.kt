/*
 * Converts one integer to its decimal text for SelectionGroupLambda's join.
 */
package com.dradetra.android.ui.publish

internal object SelectionGroupNumberLambda : (Int) -> CharSequence {
    override fun invoke(it: Int) = it.toString()
}

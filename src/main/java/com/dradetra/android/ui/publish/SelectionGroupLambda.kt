/*
 * Joins a pair's numbers with no separator and ignores its first element, so [12, 3] gives "123".
 */
package com.dradetra.android.ui.publish

internal object SelectionGroupLambda : (Pair<String, List<Int>>) -> CharSequence {
    override fun invoke(pair: Pair<String, List<Int>>) = pair.second.joinToString(separator = "") { SelectionGroupNumberLambda(it) }
}

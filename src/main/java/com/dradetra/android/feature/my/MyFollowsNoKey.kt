/*
 * Ignores the item it is given and returns null for every item, including null.
 */
package com.dradetra.android.feature.my

object MyFollowsNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Defines two follow-list tabs, each paired with a lowercase string value.
 */
package com.dradetra.android.feature.my

internal enum class FollowListTab(val value: String) {
    Schemes("schemes"),
    Experts("experts")
}

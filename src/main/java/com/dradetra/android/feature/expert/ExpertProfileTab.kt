/*
 * Enumerates the two profile tabs, in the order Schemes then Posts.
 */
package com.dradetra.android.feature.expert

internal enum class ExpertProfileTab {
    Schemes,
    Posts,
}

/*
 * Lists the two kinds of author badge, Rank and Station, that each AuthorBadgeModel carries.
 */
package com.dradetra.android.ui.home

internal enum class AuthorBadgeKind {
    Rank,
    Station,
}

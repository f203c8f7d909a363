/*
 * Holds one author badge as a label string, its kind, and an optional rank that defaults to null.
 */
package com.dradetra.android.ui.home

internal data class AuthorBadgeModel(
    val label: String,
    val kind: AuthorBadgeKind,
    val rank: ExpertRank? = null,
)

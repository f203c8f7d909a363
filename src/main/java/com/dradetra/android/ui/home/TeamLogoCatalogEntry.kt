/*
 * Describes one catalog entry; file, source URL and team list all default to null.
 */
package com.dradetra.android.ui.home

internal data class TeamLogoCatalogEntry(
    val file: String? = null,
    val sourceUrl: String? = null,
    val teams: List<String>? = null,
)

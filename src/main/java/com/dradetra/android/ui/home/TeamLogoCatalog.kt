/*
 * Holds a nested string-keyed team map alongside a flat string-to-string file map.
 */
package com.dradetra.android.ui.home

internal data class TeamLogoCatalog(
    val teamMap: Map<String, Map<String, String>>,
    val fileMap: Map<String, String>,
)

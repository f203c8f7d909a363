/*
 * Pairs a possibly absent first-screen snapshot with its staleness and its origin.
 */
package com.dradetra.shared.repository

data class SnapshotLoadResult(
    val snapshot: AppFirstScreenSnapshot?,
    val isStale: Boolean,
    val source: SnapshotSource,
)

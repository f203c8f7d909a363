/*
 * Tells whether a snapshot came from the cache or from no source.
 */
package com.dradetra.shared.repository

enum class SnapshotSource {
    None,
    Cache,
}

/*
 * Reads one boolean flag for a composable from the repository's config state, which recomposes the
 * caller when the config changes; a null config, a null flag map or an absent key each yield
 * false.
 */
package com.dradetra.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import com.dradetra.shared.repository.RuntimeConfigRepository

@Composable
fun rememberFeatureFlag(
    key: String,
    repository: RuntimeConfigRepository,
): Boolean {
    val config = repository.config.collectAsState()
    // Recomputed when the collected config value or the key changes.
    return remember(config.value, key) {
        config.value?.featureFlags?.get(key) ?: false
    }
}

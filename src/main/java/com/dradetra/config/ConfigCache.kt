package com.dradetra.config

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.dradetra.shared.dto.AppBootstrapResponse
import kotlinx.serialization.json.Json

/**
 * Declared once at top level so that a single DataStore owns the "app_config" file per process.
 */
private val Context.configDataStore by preferencesDataStore(name = "app_config")

/**
 * Keeps the last bootstrap config that the update gate saw, as JSON in the app_config store.
 */
class ConfigCache(private val context: Context) {
    suspend fun save(config: AppBootstrapResponse) {
        context.configDataStore.edit { it[bootstrapKey] = Json.encodeToString(AppBootstrapResponse.serializer(), config) }
    }

    private companion object {
        val bootstrapKey = stringPreferencesKey("bootstrap")
    }
}

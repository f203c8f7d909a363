package com.dradetra.config

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Declared once at top level so that a single DataStore owns the "app_config" file per process.
 */
private val Context.configDataStore by preferencesDataStore(name = "app_config")

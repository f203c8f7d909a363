/*
 * Each call builds fresh state for the last handled launch URI, starting at null.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LastHandledLaunchUriInitializer : () -> MutableState<String?> {
    override operator fun invoke(): MutableState<String?> = mutableStateOf(null)
}

/*
 * Each call builds fresh invite-code state that starts as an empty string, not null.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LaunchInviteCodeInitializer : () -> MutableState<String?> {
    override operator fun invoke(): MutableState<String?> = mutableStateOf("")
}

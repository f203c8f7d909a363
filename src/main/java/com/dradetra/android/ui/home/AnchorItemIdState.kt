/*
 * Holds a factory that creates a Compose state holding a nullable anchor item id, starting at
 * null.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object AnchorItemIdState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}

/*
 * Creates a new observable Compose String state whose starting topic is "community", not empty.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PublishPostTopicInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("community")
    }
}

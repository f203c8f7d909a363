/*
 * Returns a new state holding PublishDomain.Digital as its starting value, with one independent
 * instance per invocation.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object DomainInitializer : Function0<MutableState<PublishDomain>> {
    override fun invoke(): MutableState<PublishDomain> = mutableStateOf(PublishDomain.Digital)
}

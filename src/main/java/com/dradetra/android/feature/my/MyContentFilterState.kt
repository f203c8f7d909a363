package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.functions.Function0

private object MyContentFilterState : Function0<MutableState<MyContentFilter>> {
    /**
     * Each call returns a new state that starts at the Scheme filter.
     */
    override fun invoke(): MutableState<MyContentFilter> = mutableStateOf(MyContentFilter.Scheme)
}

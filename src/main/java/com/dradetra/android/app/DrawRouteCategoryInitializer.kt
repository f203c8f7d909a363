/*
 * Each call builds fresh draw-category state, preset to a fixed, non-null category label.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DrawRouteCategoryInitializer : () -> MutableState<String?> {
    override operator fun invoke(): MutableState<String?> = mutableStateOf("数字彩")
}

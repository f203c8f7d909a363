/*
 * Keeps one shared composable that shows LoadingScreen with zero padding and a fixed status
 * string, so callers reuse a single lambda instance.
 */
package com.dradetra.android.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal object SchemeDetailScreenSingletons {

    internal val loadingContent: @Composable () -> Unit = {
        LoadingScreen(PaddingValues(0.dp), "\u6b63\u5728\u540c\u6b65\u65b9\u6848")
    }
}

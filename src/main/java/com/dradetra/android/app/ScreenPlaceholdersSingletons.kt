package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Held in an object so one lambda instance serves every list item.
 */
internal object ScreenPlaceholdersSingletons {

    // Item content for the skeleton list; the index is not used.
    internal val lambda_1: @Composable LazyItemScope.(Int) -> Unit = {
        LoadingSkeletonCard()
    }
}

package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Item content for a lazy list of screen placeholders; receives the item index.
 */
internal val placeholderLambda: @Composable LazyItemScope.(Int) -> Unit = { ScreenPlaceholderContent() }

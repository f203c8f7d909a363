/*
 * Provides an indexed lazy-list item body that draws MyContentSkeletonCard and ignores the index.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val myContentScreenLambda1: @Composable() (LazyItemScope.(Int) -> Unit) = { _ ->
    MyContentSkeletonCard()
}

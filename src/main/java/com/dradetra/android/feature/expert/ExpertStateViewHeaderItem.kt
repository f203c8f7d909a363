/*
 * Header item for the state view, with PageHeader's back action bound to onSecondary.
 */
package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.ExpertStateViewHeaderItem(
    onSecondary: () -> Unit,
) {
    PageHeader(onBack = onSecondary)
}

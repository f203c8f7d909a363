/*
 * Header item for the loading state: PageHeader wired to the given back callback.
 */
package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.ExpertLoadingHeaderItem(
    onBack: () -> Unit,
) {
    PageHeader(onBack = onBack)
}

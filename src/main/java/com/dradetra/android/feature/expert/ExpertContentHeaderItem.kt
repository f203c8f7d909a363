/*
 * Lazy list header item that passes the back callback straight through to PageHeader.
 */
package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.ExpertContentHeaderItem(
    onBack: () -> Unit,
) {
    PageHeader(onBack = onBack)
}

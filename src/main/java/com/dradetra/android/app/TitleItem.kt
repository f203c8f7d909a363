/*
 * Holds a precomputed title, badge and support text with the scheme detail and renders them
 * through TitleSection in a lazy list item; only the big-base flag, via isBigBaseScheme(), and the
 * view count come from detail.
 */
package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.SchemeDetailDto

internal class TitleItem(
    private val displayTitle: String,
    private val detail: SchemeDetailDto,
    private val displayBadge: DetailDisplayBadge,
    private val supportText: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        TitleSection(
            displayTitle = displayTitle,
            showBigBaseLabel = detail.isBigBaseScheme(),
            displayBadge = displayBadge,
            supportText = supportText,
            viewCount = detail.viewCount,
        )
    }
}

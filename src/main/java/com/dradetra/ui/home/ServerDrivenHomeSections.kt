package com.dradetra.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradetra.ui.notices.NoticeCarousel

/**
 * Each property holds one lazy-list item body, so callers reuse one stored lambda instead of
 * allocating one per composition.
 */
internal object ServerDrivenHomeSections {
    internal var lambda_1: @Composable LazyItemScope.() -> Unit = { NoticeCarousel() }
    internal var lambda_2: @Composable LazyItemScope.() -> Unit = { HomeBanner() }
    internal var lambda_3: @Composable LazyItemScope.() -> Unit = { ExpertFeed() }
    internal var lambda_4: @Composable LazyItemScope.() -> Unit = { MatchZone() }
    internal var lambda_5: @Composable LazyItemScope.() -> Unit = { LotteryLatest() }
}

/*
 * Provides the Compose content for the purchased-items list: lazy-list item lambdas for the
 * header, empty state, loading state and per-index skeleton rows, plus a preview of the screen
 * built from sample data. Each list lambda only calls one small composable defined below. Those
 * composables pass fixed text to shared card or row composables, so layout changes belong in those
 * shared pieces and wording changes belong here.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.PurchasedPageUiModel
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.shared.dto.MobilePurchasedItemDto
import com.dradetra.shared.dto.MobilePurchasedResultsDto
import com.dradetra.shared.dto.MobilePurchasedResultsSummaryDto
import com.dradetra.shared.dto.PurchasedSchemeResultStatus

/**
 * Each val is created once with the object, so every caller that hands one to a lazy list passes
 * the same instance; lambda_5 gives PurchasedScreen zero padding, a Success state holding one HIT
 * item and one WAITING_DRAW item with a summary of 12, 5, 3, 2, 2, and four no-op callbacks, so
 * the preview renders a loaded list without any loading step.
 */
internal object PurchasedScreenSingletons {
    // Header of the purchased list
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        PurchasedContentFilterTabs()
    }

    // Empty state
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        PurchasedEmptyResultCard()
    }

    // Loading state
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        PurchasedLoadingCard()
    }

    // Skeleton row shown while loading
    internal val lambda_4: @Composable LazyItemScope.(Int) -> Unit = {
        PurchasedSkeletonCard()
    }

    // Preview content with sample data
    internal val lambda_5: @Composable () -> Unit = {
        PurchasedScreen(
            PaddingValues(0.dp),
            LoadState.Success(
                PurchasedPageUiModel(
                    MobilePurchasedResultsDto(
                        listOf(
                            MobilePurchasedItemDto(
                                "1", "scheme1", null, null, null, null,
                                "福彩3D 2024001期 精选方案", "2024001", null, PurchasedSchemeResultStatus.HIT,
                                "已开奖", "命中直选", 500, null, "福彩3D", null, null, null,
                                "2024-01-01T10:00:00", null, null, null, "已结算", "恭喜命中！"
                            ),
                            MobilePurchasedItemDto(
                                "2", "scheme2", null, null, null, null,
                                "排列3 2024002期 稳健方案", "2024002", null, PurchasedSchemeResultStatus.WAITING_DRAW,
                                "待开奖", "等待开奖", 300, null, "排列3", null, null, null,
                                "2024-01-02T14:30:00", null, null, null, "待开奖", "等待官方开奖结果"
                            )
                        ),
                        MobilePurchasedResultsSummaryDto(12, 5, 3, 2, 2)
                    )
                )
            ),
            {},
            {},
            {},
            {}
        )
    }
}

/**
 * Draws one static bold label with no selection state or click handling.
 */
@Composable
internal fun PurchasedContentFilterTabs() {
    Text(
        text = "全部解锁",
        color = DradeTraColors.NeutralStrong,
        fontSize = 16.sp,
        fontWeight = FontWeight.ExtraBold
    )
}

/**
 * Both this card and the loading card pass a title and a body line to PurchasedStateCard, so the
 * empty and loading states share one layout and differ only in their text.
 */
@Composable
internal fun PurchasedEmptyResultCard() {
    PurchasedStateCard(
        "还没有解锁方案",
        "你解锁过的方案会集中显示在这里，开奖和核兑结果也会同步更新。"
    )
}

@Composable
internal fun PurchasedLoadingCard() {
    PurchasedStateCard(
        "正在同步解锁记录",
        "解锁内容、开奖状态和核兑结果会一起更新。"
    )
}

/**
 * Takes no index, so every skeleton position that lambda_4 is asked for renders the same
 * PurchasedSkeletonRow.
 */
@Composable
internal fun PurchasedSkeletonCard() {
    PurchasedSkeletonRow()
}

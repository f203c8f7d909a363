/*
 * Holds fixed composable lambdas that run inside a lazy list item scope and draw static
 * lottery-screen content: a loading skeleton, a centered footnote or an empty state. None reads
 * outside state, so each field returns one lambda instance on every read.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.theme.DradeTraColors

object ComposableSingletonsLotteryScreenKt {

    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        DrawLoadingSkeleton()
    }

    /**
     * Footnote: match results follow platform-confirmed or official results, and unconfirmed ones
     * are not the settlement source.
     */
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "赛果状态以平台确认/官方结果为准，未确认结果不作为结算真源",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            color = DradeTraColors.neutral.copy(alpha = 0.6f),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        DrawLoadingSkeleton()
    }

    internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
        LotteryEmptyState(
            title = "暂无开奖数据",
            description = "开奖后会自动显示最新结果",
        )
    }

    /**
     * Footnote: shown data is for reference only; checking and settlement follow
     * platform-confirmed or official results.
     */
    internal val lambda_5: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "展示数据仅供参考，核兑与结算以平台确认/官方结果为准",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            color = DradeTraColors.neutral.copy(alpha = 0.6f),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }
}

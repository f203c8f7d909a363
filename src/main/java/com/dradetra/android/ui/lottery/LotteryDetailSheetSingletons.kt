/*
 * Holds fixed composable lambdas for lazy list item scopes that draw the static parts of a lottery
 * detail sheet: section titles for this draw's prize details and first-prize regional
 * distribution, the prize table header, 16 dp spacers, loading rows and empty blocks for draw
 * history.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LotteryDetailSheetSingletons {

    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(title = "本期中奖明细")
    }

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        PrizeTierTableHeader()
    }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(title = "一等奖地区分布")
    }

    internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    internal val lambda_5: @Composable LazyItemScope.() -> Unit = {
        InlineLoadingRow(label = "正在加载历史开奖")
    }

    /**
     * Same empty block as lambda_7; both say there is no historical draw data.
     */
    internal val lambda_6: @Composable LazyItemScope.() -> Unit = {
        EmptyDetailBlock(message = "暂无历史开奖数据")
    }

    internal val lambda_7: @Composable LazyItemScope.() -> Unit = {
        EmptyDetailBlock(message = "暂无历史开奖数据")
    }

    /**
     * Loading row for earlier draws, unlike lambda_5, which labels the loading of draw history.
     */
    internal val lambda_8: @Composable LazyItemScope.() -> Unit = {
        InlineLoadingRow(label = "加载更早期次")
    }

    internal val lambda_9: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }
}

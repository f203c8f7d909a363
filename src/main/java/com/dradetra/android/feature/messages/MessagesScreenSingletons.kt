/*
 * Holds reusable composable lambdas for the messages screen. There are two fixed state cards and a
 * skeleton row, each with a LazyItemScope receiver so it can serve as lazy-list item content.
 * There is also a preview that renders MessagesScreen with a successful load of sample messages.
 * Because each lambda is built once inside an object, every caller that reads a property shares
 * the same instance.
 */
package com.dradetra.android.feature.messages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MessagesPageUiModel
import com.dradetra.shared.dto.MobileMessageDto

internal object MessagesScreenSingletons {
    /**
     * Empty-state card whose title says there are no messages yet and whose body says draw,
     * unlock, follow and earnings updates will appear here.
     */
    internal var lambda_1: @Composable LazyItemScope.() -> Unit = {
        MessageStateCard("还没有消息", "开奖、解锁、关注和收益动态会在这里更新。")
    }

    /**
     * Loading card telling the user that messages are syncing and the latest reminders will show
     * shortly.
     */
    internal var lambda_2: @Composable LazyItemScope.() -> Unit = {
        MessageStateCard("正在同步消息", "稍后会显示最新提醒。")
    }

    /**
     * The Int parameter is the item index supplied by a counted items call. It is ignored, so
     * every placeholder row is identical no matter how many are requested.
     */
    internal var lambda_3: @Composable LazyItemScope.(Int) -> Unit = {
        MessageSkeletonRow()
    }

    // Preview content with sample messages
    internal var lambda_4: @Composable () -> Unit = {
        // The sample list mixes read and unread items across four message types, and the
        // last entry leaves its final field to the default. The two empty lambdas do
        // nothing.
        MessagesScreen(
            PaddingValues(0.dp),
            LoadState.Success(
                MessagesPageUiModel(
                    listOf(
                        MobileMessageDto(
                            "1",
                            "方案解锁成功",
                            "您已成功解锁「福彩3D 2024001期 精选方案」，可查看完整内容。",
                            "unlock",
                            false,
                            "2024-01-01T10:00:00",
                            "已解锁",
                        ),
                        MobileMessageDto(
                            "2",
                            "开奖结果已更新",
                            "福彩3D 2024001期 已开奖，开奖号码：1 2 3。您购买的方案命中直选！",
                            "draw",
                            false,
                            "2024-01-01T21:30:00",
                            "已开奖",
                        ),
                        MobileMessageDto(
                            "3",
                            "结算完成",
                            "您购买的方案「福彩3D 2024001期」已完成结算，命中奖金已发放。",
                            "settlement",
                            true,
                            "2024-01-02T09:00:00",
                            "已结算",
                        ),
                        MobileMessageDto(
                            "4",
                            "重要提醒",
                            "红了么会在这里展示与你相关的重要提醒。",
                            "system",
                            true,
                            "2024-01-03T15:00:00",
                        ),
                    ),
                ),
            ),
            {},
            {},
        )
    }
}

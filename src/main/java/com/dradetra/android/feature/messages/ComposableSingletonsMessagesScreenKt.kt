package com.dradetra.android.feature.messages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MessagesPageUiModel
import com.dradetra.shared.dto.MobileMessageDto

/**
 * Each property holds one composable lambda, built when the object is first accessed, so every
 * caller reuses the same instance instead of allocating a new one on each recomposition.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$MessagesScreenKt` {
    /**
     * The integer key is repeated in the trace call below and must stay unique to this lambda,
     * because the runtime uses it to identify the group across recompositions.
     */
    internal var lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1269856432,
            false,
        ) { _: LazyItemScope, composer: Composer, changed: Int ->
            if ((changed and 0x51) == 16 && composer.skipping) {
                // Skips only when the change bits report nothing new and the composer allows
                // skipping; otherwise the body below runs.
                composer.skipToGroupEnd()
            } else {
                // Start and end sit behind the same check, so an end is emitted only after a
                // matching start.
                if (isTraceInProgress()) {
                    traceEventStart(
                        1269856432,
                        changed,
                        -1,
                        "com.dradetra.android.feature.messages.ComposableSingletons\$MessagesScreenKt.lambda-1.<anonymous> (MessagesScreen.kt:116)",
                    )
                }
                // The trailing 60 sets bits 2 to 5 of the default mask, so the four nulls fall
                // back to the card's declared defaults. The 54 marks the two literal strings as
                // static.
                MessagesScreenKt.MessageStateCard("还没有消息", "开奖、解锁、关注和收益动态会在这里更新。", null, null, null, null, composer, 54, 60)
                if (isTraceInProgress()) traceEventEnd()
            }
        } as Function3<LazyItemScope, Composer, Int, Unit>

    internal var lambda_2: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -2021914243,
            false,
        ) { _: LazyItemScope, composer: Composer, changed: Int ->
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -2021914243,
                        changed,
                        -1,
                        "com.dradetra.android.feature.messages.ComposableSingletons\$MessagesScreenKt.lambda-2.<anonymous> (MessagesScreen.kt:298)",
                    )
                }
                // Same call shape as the empty-state card; only the two texts differ.
                MessagesScreenKt.MessageStateCard("正在同步消息", "稍后会显示最新提醒。", null, null, null, null, composer, 54, 60)
                if (isTraceInProgress()) traceEventEnd()
            }
        } as Function3<LazyItemScope, Composer, Int, Unit>

    internal var lambda_3: Function4<LazyItemScope, Int, Composer, Int, Unit> =
        composableLambdaInstance(
            883382571,
            false,
        ) { _: LazyItemScope, _: Int, composer: Composer, changed: Int ->
            if ((changed and 0x281) == 128 && composer.skipping) {
                // This lambda also receives an item index, so a wider mask (0x281) decides whether
                // it can skip.
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        883382571,
                        changed,
                        -1,
                        "com.dradetra.android.feature.messages.ComposableSingletons\$MessagesScreenKt.lambda-3.<anonymous> (MessagesScreen.kt:301)",
                    )
                }
                // Draws one placeholder row; the index argument is ignored.
                MessagesScreenKt.MessageSkeletonRow(composer, 0)
                if (isTraceInProgress()) traceEventEnd()
            }
        } as Function4<LazyItemScope, Int, Composer, Int, Unit>

    // Preview content with sample messages
    internal var lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1160802022,
            false,
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1160802022,
                        changed,
                        -1,
                        "com.dradetra.android.feature.messages.ComposableSingletons\$MessagesScreenKt.lambda-4.<anonymous> (MessagesScreen.kt:441)",
                    )
                }
                // The sample list mixes read and unread items across four message types, and the
                // last entry leaves its final field to the default. The two empty lambdas do
                // nothing. The trailing 16 sets bit 4, so the null fifth argument takes its
                // default.
                MessagesScreenKt.MessagesScreen(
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
                    null,
                    composer,
                    3526,
                    16,
                )
                if (isTraceInProgress()) traceEventEnd()
            }
        } as Function2<Composer, Int, Unit>
}

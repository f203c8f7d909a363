package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Lazy list item for choosing the lottery, issue mode, chase count and play type, each with a
 * remembered handler.
 */
internal class SportsLotteryItemContent(
    private val sportsLottery: MutableState<String>,
    private val issueMode: MutableState<String>,
    private val chaseCount: MutableIntState,
    private val playOptions: List<String>,
    private val playType: MutableState<String>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (changed and 0x51 == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1167759378,
                    changed,
                    -1,
                    "com.dradetra.android.ui.publish.PublishEntrySlice.<anonymous>.<anonymous>.<anonymous> (PublishEntrySlice.kt:1193)"
                )
            }
            // The label and the raw selection come from the same state, so one change updates
            // both.
            val subtitle = sportsLottery.value.lotteryLabel()
            val selectedLottery = sportsLottery.value
            composer.startReplaceableGroup(-1294518533)
            val lotteryInputsChanged = composer.changed(sportsLottery)
            var onSelect = composer.rememberedValue()
            if (lotteryInputsChanged || onSelect === Composer.Empty) {
                onSelect = SportsLotterySetter(sportsLottery)
                composer.updateRememberedValue(onSelect)
            }
            composer.endReplaceableGroup()
            // Only the exact string "chase" picks the first hint; any other mode, empty included,
            // gets the second.
            val issueHint = if (issueMode.value == "chase") "赛点日为一期" else "赛前 5 分钟锁定"
            val selectedIssueMode = issueMode.value
            composer.startReplaceableGroup(-1294518175)
            val issueModeInputsChanged = composer.changed(issueMode)
            var onIssueModeChange = composer.rememberedValue()
            if (issueModeInputsChanged || onIssueModeChange === Composer.Empty) {
                onIssueModeChange = IssueModeSetter(issueMode)
                composer.updateRememberedValue(onIssueModeChange)
            }
            composer.endReplaceableGroup()
            val chase = chaseCount.intValue
            composer.startReplaceableGroup(-1294517966)
            val chaseInputsChanged = composer.changed(chaseCount)
            var onChaseCountChange = composer.rememberedValue()
            if (chaseInputsChanged || onChaseCountChange === Composer.Empty) {
                // The count is coerced on write, so it stays within 2..10 only for changes made
                // through this handler.
                onChaseCountChange = ChaseCountCoercer(chaseCount)
                composer.updateRememberedValue(onChaseCountChange)
            }
            composer.endReplaceableGroup()
            val selectedPlay = playType.value
            // The chase count stays stored when chase mode is off; this flag only disables its
            // input.
            val chaseModeEnabled = issueMode.value == "chase"
            composer.startReplaceableGroup(-1294517719)
            val playInputsChanged = composer.changed(playType)
            var onPlaySelect = composer.rememberedValue()
            if (playInputsChanged || onPlaySelect === Composer.Empty) {
                // The handler depends only on the play type holder; playOptions is read straight
                // from the constructor on every run.
                onPlaySelect = PlayTypeSetter(playType)
                composer.updateRememberedValue(onPlaySelect)
            }
            composer.endReplaceableGroup()
            PublishSelectionGroup(
                "赛事", subtitle,
                sportsLotteryOptions,
                selectedLottery, onSelect as (String) -> Unit,
                "选期",
                "当前赛点日", issueHint,
                selectedIssueMode,
                sportsIssueModeOptions,
                onIssueModeChange as (String) -> Unit,
                chase, "赛点日",
                "选择追期数",
                onChaseCountChange as (Int) -> Unit,
                selectedPlay,
                playOptions,
                null, chaseModeEnabled, null,
                onPlaySelect as (String, String) -> Unit,
                null, null, null, false, null,
                composer, 1075511814, 2100608, 0, 65667072,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

/*
 * Builds the lottery, issue, play-type and sub-play selectors and passes them to
 * PublishSelectionGroup. Current values are read out of the shared states during composition and
 * passed in along with callbacks built by lotteryChangeHandler, issueModeChangeHandler,
 * chaseCountChangeHandler, playSelectionChangeHandler and selectedSubPlayValueChangeHandler. These
 * factories receive the state objects and submitState. Alternate sub-play data is filled in only
 * when subPlayInference is Resolved and has an alternateOption. Otherwise alternateSubPlayValue
 * and alternateSubPlayFamilyLabel are empty strings and alternateFamilyLabel is null.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * 发布页顶部选择区（彩种 / 选期 / 玩法 / 子玩法）的懒加载列表项。
 *
 * 把各个 state 与回调透传给 PublishSelectionGroup。
 */
internal class LotterySelectionItem(
    private val digitalLotteryState: MutableState<String>,
    private val selectedSubPlayValueState: MutableState<String>,
    private val positionPicks: SnapshotStateMap<String, List<Int>>,
    private val setPicks: SnapshotStateList<Int>,
    private val bigBaseTextState: MutableState<String>,
    private val issueModeState: MutableState<String>,
    private val chaseCountState: MutableIntState,
    private val playOptions: List<String>,
    private val recentPlayTypes: List<String>,
    private val effectiveSubPlayOption: SubPlayOption?,
    private val subPlayInference: SubPlayInferenceResult,
    private val submitState: MutableState<PublishSubmitState>,
    private val latestDigitalIssuesState: MutableState<Map<String, String>>,
    private val playTypeState: MutableState<String>,
    private val recentPlayStoreState: MutableState<String>,
) {
    /**
     * showChaseSelector is true only when issueMode is exactly "chase". issueLoading is always
     * passed as false. subPlayAmbiguous needs both an Ambiguous inference and no effective option,
     * so an Ambiguous result with an option already in effect shows no ambiguity. onSelectSubPlay
     * is not wrapped in remember, so playSelectionChangeHandler runs on every recomposition.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // 回调用 remember 按各自依赖的 state 缓存，依赖不变时复用同一引用。
        PublishSelectionGroup(
            lotteryTitle = "彩种",
            currentLotteryLabel = lotteryLabel(digitalLotteryState.value),
            lotteryOptions = digitalLotteryOptions,
            selectedLottery = digitalLotteryState.value,
            onSelectLottery = remember(
                digitalLotteryState,
                selectedSubPlayValueState,
                positionPicks,
                setPicks,
                bigBaseTextState,
            ) {
                // remember caches the callback returned by lotteryChangeHandler. submitState is
                // passed in but is not a key, so the callback is rebuilt only when one of the five
                // listed state objects is replaced, not when their values change.
                lotteryChangeHandler(
                    digitalLotteryState,
                    selectedSubPlayValueState,
                    positionPicks,
                    setPicks,
                    submitState,
                    bigBaseTextState,
                )
            },
            issueTitle = "选期",
            issueOptionLabel = currentDigitalIssueLabel(latestDigitalIssuesState, digitalLotteryState),
            issueModeOptionLabel = issueModeLabel(
                issueMode = issueModeState.value,
                chaseCount = chaseCountState.intValue,
                issueLoading = false,
            ),
            issueMode = issueModeState.value,
            issueModeOptions = issueModeOptions,
            onSelectIssueMode = remember(issueModeState) {
                // This is keyed on the state holder itself, so the same callback survives
                // issue-mode changes. The displayed mode is still read from issueModeState.value
                // on each composition.
                issueModeChangeHandler(issueModeState)
            },
            chaseCount = chaseCountState.intValue,
            chaseCountUnit = "期",
            chaseCountDialogTitle = "选择追期数",
            onSelectChaseCount = remember(chaseCountState) {
                // The chase count lives in a MutableIntState and is read through intValue. The
                // callback is rebuilt only if that state object is replaced.
                chaseCountChangeHandler(chaseCountState)
            },
            currentPlayTypeOptionLabel = playTypeState.value,
            playTypeOptions = playOptions,
            recentPlayTypes = recentPlayTypes,
            showChaseSelector = issueModeState.value == "chase",
            activeSubPlayValue = effectiveSubPlayOption?.value.orEmpty(),
            onSelectSubPlay = playSelectionChangeHandler(
                effectiveSubPlayOption = effectiveSubPlayOption,
                playOptions = playOptions,
                playTypeState = playTypeState,
                digitalLotteryState = digitalLotteryState,
                selectedSubPlayValueState = selectedSubPlayValueState,
                submitState = submitState,
                recentPlayStoreState = recentPlayStoreState,
                positionPicks = positionPicks,
                setPicks = setPicks,
                bigBaseTextState = bigBaseTextState,
            ),
            alternateFamilyLabel = (subPlayInference as? SubPlayInferenceResult.Resolved)
                ?.takeIf { resolved -> resolved.alternateOption != null }
                ?.let { resolved -> familyDisplayLabel(playTypeState.value, resolved.option) },
            alternateSubPlayValue = (subPlayInference as? SubPlayInferenceResult.Resolved)
                ?.alternateOption
                ?.value
                .orEmpty(),
            alternateSubPlayFamilyLabel = (subPlayInference as? SubPlayInferenceResult.Resolved)
                ?.alternateOption
                ?.let { option -> familyDisplayLabel(playTypeState.value, option) }
                .orEmpty(),
            subPlayAmbiguous = subPlayInference is SubPlayInferenceResult.Ambiguous &&
                    effectiveSubPlayOption == null,
            onSelectAlternateSubPlay = remember(selectedSubPlayValueState) {
                // Only selectedSubPlayValueState is a key, so submitState is the one captured when
                // that key was last set.
                selectedSubPlayValueChangeHandler(selectedSubPlayValueState, submitState)
            },
        )
    }
}

/*
 * Connects the number-picking card to shared selection state. Each composition reads the current
 * play type and base text, hands the live pick map and list straight to DigitalStageCard, and
 * wires the card's callbacks to the toggle and clear helpers. Each callback either sets
 * submitState to Idle itself or passes submitState to the helper it calls.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * 发布页号码选择区（DigitalStageCard）的懒加载列表项。
 *
 * 读写底层选号状态（positionPicks / setPicks / bigBaseText），
 * 并把对应回调交给 DigitalStageCard。
 */
internal class DigitalStageItem(
    private val activeLottery: String,
    private val effectiveSubPlayOption: SubPlayOption?,
    private val positionBuckets: List<String>,
    private val positionPicks: SnapshotStateMap<String, List<Int>>,
    private val setPicks: SnapshotStateList<Int>,
    private val bigBaseTextState: MutableState<String>,
    private val playTypeState: MutableState<String>,
    private val submitState: MutableState<PublishSubmitState>,
) {
    /**
     * playTypeState.value and bigBaseTextState.value are read here, so writing either one
     * recomposes this item. The remember keys are the state holders rather than their values, so
     * the cached lambdas stay valid as the values change and read the latest value when called.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // 除 onTogglePosition 外，回调都按依赖的 state 用 remember 缓存。
        DigitalStageCard(
            activeLottery = activeLottery,
            playType = playTypeState.value,
            effectiveSubPlayOption = effectiveSubPlayOption,
            positionBuckets = positionBuckets,
            positionPicks = positionPicks,
            setPicks = setPicks,
            bigBaseText = bigBaseTextState.value,
            onBigBaseTextChange = remember(bigBaseTextState) {
                { value: String ->
                    bigBaseTextState.value = value
                    // Every keystroke resets the submit status, so a result shown for the earlier
                    // text does not stay on screen after the input is edited.
                    submitState.value = PublishSubmitState.Idle
                }
            },
            onTogglePosition = { bucket, number ->
                togglePositionPick(
                    positionPicks = positionPicks,
                    positionBuckets = positionBuckets,
                    playTypeState = playTypeState,
                    submitState = submitState,
                    bucket = bucket,
                    number = number,
                )
            },
            onToggleSet = remember(setPicks) {
                { value: Int -> toggleSetPick(setPicks, submitState, value) }
            },
            onClear = remember(positionPicks, setPicks, bigBaseTextState) {
                {
                    clearSelections(positionPicks, setPicks, submitState)
                    // clearSelections is not given bigBaseTextState, so the free-text base is
                    // emptied here as part of the same clear action.
                    bigBaseTextState.value = ""
                }
            },
        )
    }
}

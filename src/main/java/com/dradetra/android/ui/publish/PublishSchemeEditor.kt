package com.dradetra.android.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.components.HlmButton
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.dto.CreateAuthorSchemeRequestDto
import com.dradetra.shared.dto.CreatorGrowthOverviewDto
import com.dradetra.shared.dto.LotteryLatestDto
import com.dradetra.shared.dto.SchemeDetailDto
import com.dradetra.shared.dto.SportsMatchDto
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * The native scheme editor: digital or sports picks, issue, config and note, published through
 * onPublish (POST /api/author/schemes).
 */
@Composable
fun PublishSchemeEditor(
    contentPadding: PaddingValues,
    onOpenAuth: () -> Unit,
    onPublish: suspend (CreateAuthorSchemeRequestDto) -> Result<SchemeDetailDto>,
    onOpenLottery: (String) -> Unit,
    onOpenHotActivities: () -> Unit,
    loggedInUserId: String?,
    loggedInUserName: String?,
    loggedInUserRole: String,
    sessionCreatorGrowth: CreatorGrowthOverviewDto?,
    sportsFeedItems: List<SportsMatchDto>,
    sportsFeedError: String?,
    onReloadSports: () -> Unit,
    onCreatePost: () -> Unit,
    latestLotteries: Map<String, LotteryLatestDto>,
) {
    val scope = rememberCoroutineScope()
    val domainState = remember { DomainInitializer() }
    val digitalLotteryState = remember { DigitalLotteryInitializer() }
    val sportsLotteryState = remember { SportsLotteryInitializer() }
    val playTypeState = remember { PlayTypeInitializer() }
    val sportsPlayTypeState = remember { mutableStateOf(sportsPlayOptions(sportsLotteryState.value).first()) }
    val selectedSubPlayValueState = remember { SelectedSubPlayValueInitializer() }
    val issueModeState = remember { IssueModeInitializer() }
    val chaseCountState = remember { ChaseCountInitializer() }
    val positionPicks = remember { mutableStateMapOf<String, List<Int>>() }
    val setPicks = remember { mutableStateListOf<Int>() }
    val bigBaseTextState = remember { BigBaseTextInitializer() }
    val submitState = remember { mutableStateOf<PublishSubmitState>(PublishSubmitState.Idle) }
    val recentPlayStoreState = remember { RecentPlayStoreInitializer() }
    val latestDigitalIssuesState = remember { mutableStateOf(emptyMap<String, String>()) }
    val unlockCost = remember { UnlockCostInitializer() }
    val noHitRefundTouched = remember { NoHitRefundTouchedInitializer() }
    val noHitRefundEnabled = remember { NoHitRefundEnabledInitializer() }
    val publishRange = remember { PublishRangeInitializer() }
    val noteExpanded = remember { NoteExpandedInitializer() }
    val schemeNote = remember { SchemeNoteInitializer() }
    val selectedSportsPicks = remember { mutableStateListOf<SelectedSportsPick>() }
    val selectedParlay = remember { SelectedParlayInitializer() }
    // Paid unlocks need a creator with paid quota left today.
    val canPublishPaid = loggedInUserRole != "user" && (sessionCreatorGrowth?.paidSchemeQuotaRemaining ?: 0) > 0

    val lottery = digitalLotteryState.value
    val playOptions = digitalPlayOptions(lottery)
    val buckets = positionBuckets(lottery, playTypeState.value)
    val effectiveSubPlayOption: SubPlayOption? = null
    val subPlayInference: SubPlayInferenceResult = SubPlayInferenceResult.None("no sub-play for this play")
    val isSports = domainState.value == PublishDomain.Sports
    // Another lottery may not offer the current play; it then starts on its first play.
    LaunchedEffect(lottery) {
        if (playTypeState.value !in playOptions) playTypeState.value = playOptions.first()
    }
    // "auto_current" publishes for the issue on sale: the one after each lottery's latest draw.
    LaunchedEffect(latestLotteries) {
        latestDigitalIssuesState.value = latestLotteries.mapValues { (_, draw) -> draw.issue.toLongOrNull()?.plus(1)?.toString() ?: draw.issue }
    }
    LaunchedEffect(sportsLotteryState.value) {
        val options = sportsPlayOptions(sportsLotteryState.value)
        if (sportsPlayTypeState.value !in options) sportsPlayTypeState.value = options.first()
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(DradeTraColors.surface),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 16.dp,
        ),
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                PublishDomain.entries.forEach { domain ->
                    Text(
                        domain.label,
                        color = if (domain == domainState.value) DradeTraColors.brand else DradeTraColors.neutral,
                        fontSize = 17.sp,
                        modifier = Modifier.debounceClickable { domainState.value = domain },
                    )
                }
                Text("开奖", color = DradeTraColors.neutral, fontSize = 14.sp, modifier = Modifier.debounceClickable {
                    onOpenLottery(if (isSports) "体彩竞彩" else "数字彩")
                })
                Text("活动", color = DradeTraColors.neutral, fontSize = 14.sp, modifier = Modifier.debounceClickable(onClick = onOpenHotActivities))
            }
        }
        if (isSports) {
            item {
                SportsLotteryItemContent(
                    sportsLottery = sportsLotteryState,
                    issueMode = issueModeState,
                    chaseCount = chaseCountState,
                    playOptions = sportsPlayOptions(sportsLotteryState.value),
                    playType = sportsPlayTypeState,
                )
            }
            item {
                with(
                    SportsMatchesItem(
                        sportsFeedItems, sportsFeedError, onReloadSports, selectedSportsPicks,
                        selectedParlay, sportsLotteryState, sportsPlayTypeState,
                    ),
                ) { Content() }
            }
        } else {
            item {
                LotterySelectionItem(
                    digitalLotteryState, selectedSubPlayValueState, positionPicks, setPicks, bigBaseTextState,
                    issueModeState, chaseCountState, playOptions, recentPlayTypes(recentPlayStoreState.value, lottery),
                    effectiveSubPlayOption, subPlayInference, submitState, latestDigitalIssuesState, playTypeState,
                    recentPlayStoreState,
                )(this)
            }
            item {
                DigitalStageItem(
                    lottery, effectiveSubPlayOption, buckets, positionPicks, setPicks, bigBaseTextState,
                    playTypeState, submitState,
                )(this)
            }
        }
        item { PublishConfigItemContent(canPublishPaid, unlockCost, noHitRefundTouched, noHitRefundEnabled, publishRange) }
        item { SchemeNoteItemContent(noteExpanded, schemeNote) }
        item {
            submitMessageStyle(submitState.value)?.let { style ->
                Text(
                    style.text,
                    color = style.color,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                        .background(style.background, RoundedCornerShape(8.dp))
                        .padding(10.dp),
                )
            }
            HlmButton(
                text = if (submitState.value == PublishSubmitState.Pending) "发布中…" else "发布方案",
                enabled = submitState.value != PublishSubmitState.Pending,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                onClick = {
                    if (loggedInUserId == null) {
                        onOpenAuth()
                        return@HlmButton
                    }
                    val request = buildSchemeRequest(
                        isSports = isSports,
                        lottery = if (isSports) sportsLotteryState.value else lottery,
                        playType = if (isSports) sportsPlayTypeState.value else playTypeState.value,
                        authorId = loggedInUserId,
                        authorName = loggedInUserName.orEmpty(),
                        // A sports scheme's issue is the match day (businessDate) of its picks.
                        issue = if (isSports) sportsFeedItems.firstOrNull { it.id == selectedSportsPicks.firstOrNull()?.matchId }?.businessDate.orEmpty()
                        else latestDigitalIssuesState.value[lottery].orEmpty(),
                        issueMode = issueModeState.value,
                        chaseCount = chaseCountState.intValue,
                        buckets = buckets,
                        positionPicks = positionPicks,
                        setPicks = setPicks,
                        bigBaseText = bigBaseTextState.value,
                        sportsPicks = selectedSportsPicks,
                        parlay = selectedParlay.value,
                        note = schemeNote.value,
                        price = unlockCost.intValue,
                        noHitRefundEnabled = noHitRefundEnabled.value,
                        publishRange = publishRange.value,
                    )
                    if (request == null) {
                        submitState.value = PublishSubmitState.Failure("请先完成选号")
                        return@HlmButton
                    }
                    submitState.value = PublishSubmitState.Pending
                    scope.launch {
                        val result = onPublish(request)
                        // A published scheme clears the picks, so the next one starts empty, and
                        // onCreatePost refreshes the author's content list.
                        result.onSuccess {
                            ClearSelectionsAction(selectedSportsPicks, domainState, positionPicks, setPicks, submitState, bigBaseTextState)()
                            onCreatePost()
                        }
                        submitState.value = result.fold(
                            onSuccess = { PublishSubmitState.Success(receipt = "方案已发布", schemeId = it.id) },
                            onFailure = { PublishSubmitState.Failure(it.message ?: "发布失败，请稍后重试") },
                        )
                    }
                },
            )
        }
    }
}

private fun submitMessageStyle(state: PublishSubmitState): PublishSubmitMessageStyle? = when (state) {
    is PublishSubmitState.Success -> PublishSubmitMessageStyle(
        state.receipt, DradeTraColors.surfaceSuccessSoft, DradeTraColors.success, DradeTraColors.success,
    )
    is PublishSubmitState.Failure -> PublishSubmitMessageStyle(
        state.message, DradeTraColors.surfaceHitSoft, DradeTraColors.borderHit, DradeTraColors.danger,
    )
    else -> null
}

/** Null while nothing is picked. Picks go to contentPayload in the writers' shapes. */
internal fun buildSchemeRequest(
    isSports: Boolean,
    lottery: String,
    playType: String,
    authorId: String,
    authorName: String,
    issue: String,
    issueMode: String,
    chaseCount: Int,
    buckets: List<String>,
    positionPicks: SnapshotStateMap<String, List<Int>>,
    setPicks: SnapshotStateList<Int>,
    bigBaseText: String,
    sportsPicks: List<SelectedSportsPick>,
    parlay: String,
    note: String,
    price: Int,
    noHitRefundEnabled: Boolean,
    publishRange: String,
): CreateAuthorSchemeRequestDto? {
    val partition = digitPartitionStats(bigBaseText).takeIf { bigBaseText.isNotBlank() && it.valid }
    val content = when {
        isSports -> sportsPicks.joinToString("\n", transform = SelectionTextLambda)
        buckets.isNotEmpty() -> buckets.filter { positionPicks[it].orEmpty().isNotEmpty() }
            .joinToString(" ") { bucket -> "$bucket:" + positionPicks[bucket].orEmpty().sorted().joinToString(",") }
        else -> setPicks.sorted().joinToString(",")
    }.ifBlank { partition?.groups?.joinToString(" ", transform = SelectionGroupLambda).orEmpty() }
    if (content.isBlank()) return null
    val payload: JsonObject = buildJsonObject {
        put("issueMode", issueMode)
        if (issueMode == "chase") put("chaseCount", chaseCount)
        put("publishRange", publishRange)
        if (isSports) {
            put("parlay", parlay)
            putJsonArray("picks") { sportsPicks.forEach { add(JsonPrimitive(SelectionTextLambda(it).toString())) } }
        } else {
            putJsonObject("positions") {
                buckets.forEach { bucket ->
                    putJsonArray(bucket, if (usesPaddedNumbers(lottery)) PositionPicksPaddedWriter(positionPicks, bucket) else PositionPicksWriter(positionPicks, bucket))
                }
            }
            if (buckets.isEmpty()) putJsonArray("setPicks", SetPicksStringWriter(setPicks))
            partition?.let {
                put("filterType", it.filterType)
                putJsonArray("filterValues", DigitPartitionPayloadWriter(it))
            }
        }
    }
    return CreateAuthorSchemeRequestDto(
        contentType = "scheme",
        lotteryType = lottery,
        playType = playType,
        authorId = authorId,
        authorName = authorName,
        title = "${lotteryLabel(lottery)} $playType",
        summary = note,
        content = content,
        contentPayload = payload,
        issue = issue,
        price = price,
        noHitRefundEnabled = noHitRefundEnabled,
    )
}

/*
 * Renders the detail page of a scheme or post. It derives two separate states from the detail and
 * the unlock flow: PaywallState decides what the content card shows, and UnlockButtonState drives
 * the bottom bar's label, enablement and tap action. Each list entry is built from an item holder
 * whose Content() is called inside the LazyColumn. Open content goes either to a number grid, for
 * big-base schemes whose units expand, or to plain text. Both offer a copy dialog that can also
 * copy the corresponding direct units, which DigitalDirectExpansionEngine computes from the JSON
 * payload.
 */
package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

import com.dradetra.android.data.formatPlayType
import com.dradetra.android.ui.components.HlmButton
import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.home.approximateSchemeDisplayCount
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.SchemeDetailDto
import com.dradetra.shared.lottery.DigitalDirectExpansionEngine

/**
 * Reading page of one scheme: title, author, the paid content or its paywall, and the unlock bar.
 */
@Composable
internal fun SchemeDetailPaywall(
    detail: SchemeDetailDto,
    expert: ExpertSummaryDto?,
    userRedBeanBalance: Int?,
    isLoggedIn: Boolean,
    isFavorited: Boolean,
    unlockFlowState: UnlockFlowState,
    unlockMessage: String?,
    onBack: () -> Unit,
    onExpertClick: (String) -> Unit,
    onSchemeClick: (String) -> Unit,
    onFollowExpert: (String) -> Unit,
    onUnlock: () -> Unit,
    onRecharge: () -> Unit,
    onShare: (String, String) -> Unit,
    onFavoriteClick: () -> Unit,
    onLoginRequired: () -> Unit,
    onMessageShown: () -> Unit,
) {
    val isPost = detail.contentType == "post"
    // The match ignores case, so "CLOSED" also closes unlocking.
    val unlockClosed = detail.unlockActionState.equals("closed", ignoreCase = true)
    // Content counts as open once the server reports it unlocked or the price is zero or below.
    val open = detail.unlocked || detail.price <= 0
    // Order matters: price is checked first, then the server's flag, then the local flow. For
    // example, price 10 with unlocked false and flow Paid gives Settled, which still shows the
    // preview until a refreshed detail reports unlocked.
    val paywallState = when {
        detail.price <= 0 -> PaywallState.Free
        detail.unlocked -> PaywallState.Unlocked
        unlockFlowState is UnlockFlowState.Unlocked || unlockFlowState is UnlockFlowState.Paid -> PaywallState.Settled
        unlockFlowState is UnlockFlowState.Failed -> PaywallState.Failed
        unlockFlowState is UnlockFlowState.CreatingOrder || unlockFlowState is UnlockFlowState.Paying ||
            unlockFlowState is UnlockFlowState.PendingPayment -> PaywallState.Unlocking
        unlockClosed -> PaywallState.Closed
        else -> PaywallState.Locked
    }
    // Unlocked wins over open, so a free scheme that is also unlocked maps to Unlocked, not
    // Hidden. Closed is checked before sign-in, so a signed-out reader of a closed scheme sees
    // Closed, not NeedLogin.
    val buttonState = when {
        detail.unlocked -> UnlockButtonState.Unlocked
        open -> UnlockButtonState.Hidden
        unlockClosed -> UnlockButtonState.Closed
        !isLoggedIn -> UnlockButtonState.NeedLogin
        else -> when (unlockFlowState) {
            UnlockFlowState.CreatingOrder -> UnlockButtonState.Creating
            UnlockFlowState.Paying -> UnlockButtonState.Paying
            UnlockFlowState.PendingPayment -> UnlockButtonState.PendingPayment
            UnlockFlowState.InsufficientBalance -> UnlockButtonState.InsufficientBalance
            UnlockFlowState.Paid -> UnlockButtonState.Paid
            UnlockFlowState.Unlocked -> UnlockButtonState.Unlocked
            is UnlockFlowState.Failed -> UnlockButtonState.Failed(canRetry = true)
            else -> UnlockButtonState.ReadyToUnlock
        }
    }
    // An unknown balance (null) never prompts. For example, balance 5 against price 10 prompts,
    // while balance 10 does not.
    val shouldPromptRecharge = userRedBeanBalance != null && userRedBeanBalance < detail.price
    // The label falls back from displayBadgeLabel to marketStateLabel to status, and the tone
    // follows the same chain.
    val displayBadge = DetailDisplayBadge(
        label = detail.displayBadgeLabel ?: detail.marketStateLabel ?: detail.status,
        tone = detail.displayBadgeState ?: detail.marketState ?: detail.status,
    )
    // Blank or missing parts are dropped. For example, issue "105" with no play type and no time
    // gives "第105期".
    val supportText = listOfNotNull(
        detail.issue.takeIf { it.isNotBlank() }?.let { "第${it}期" },
        detail.playType?.let(::formatPlayType),
        detail.publishedAt?.take(16)?.replace('T', ' '),
    ).joinToString(" · ")
    // Identity comes from the expert summary when present, otherwise from the detail's author
    // identity. Blank badge or tier names are filtered out.
    val identityBadges = listOfNotNull(
        (expert?.identityDisplay ?: detail.authorIdentity)?.badgeName,
        (expert?.identityDisplay ?: detail.authorIdentity)?.tierName,
    ).filter { it.isNotBlank() }
    // One action object gets the button state, the recharge flag and the callbacks, so a tap can
    // branch on them.
    val unlockAction = UnlockAction(buttonState, onLoginRequired, shouldPromptRecharge, onRecharge, onUnlock)
    Column(modifier = Modifier.fillMaxSize().background(DradeTraColors.surface)) {
        HlmTopBar(title = if (isPost) "图文详情" else "方案详情", onBackClick = onBack, containerColor = DradeTraColors.surfaceCard)
        Row(
            modifier = Modifier.fillMaxWidth().background(DradeTraColors.surfaceCard).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.End,
        ) {
            // Signed-out users are sent to sign in instead of toggling the favorite.
            TextButton(onClick = if (isLoggedIn) onFavoriteClick else onLoginRequired) {
                Text(if (isFavorited) "已收藏" else "收藏", color = DradeTraColors.neutralStrong)
            }
            TextButton(onClick = { onShare(detail.title, "/schemes/${detail.id}") }) {
                Text("分享", color = DradeTraColors.neutralStrong)
            }
        }
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { with(TitleItem(detail.title, detail, displayBadge, supportText)) { Content() } }
            item {
                with(AuthorItem(expert?.nickname ?: detail.authorName, expert, detail, identityBadges, onExpertClick, onFollowExpert)) {
                    Content()
                }
            }
            // Added only for a non-blank message; InlineUnlockMessage reports it as shown after a
            // delay.
            if (!unlockMessage.isNullOrBlank()) {
                item { with(InlineUnlockMessageItem(unlockMessage, onMessageShown)) { Content() } }
            }
            item {
                // Uses the full content when present, otherwise the preview.
                with(PaywallItem(detail, detail.content ?: detail.preview, paywallState, unlockFlowState, unlockClosed, isPost)) {
                    Content()
                }
            }
            // Shown only when a newer version has replaced this scheme; tapping it opens that
            // version.
            detail.supersededBySchemeId?.let { nextId ->
                item {
                    TextButton(onClick = { onSchemeClick(nextId) }) { Text("查看最新版本", color = DradeTraColors.hit) }
                }
            }
            item(content = SchemeDetailPaywallSingletons.lambda_1)
        }
        // The bar is hidden for free and unlocked content, so Hidden's empty label is never drawn.
        if (buttonState != UnlockButtonState.Hidden && buttonState != UnlockButtonState.Unlocked) {
            Row(
                modifier = Modifier.fillMaxWidth().background(DradeTraColors.surfaceCard).padding(16.dp, 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // For example, price 10 with balance 5 reads "10 红豆 · 余额 5"; with no balance, only
                // the price part is shown.
                Text(
                    text = "${detail.price} 红豆" + (userRedBeanBalance?.let { " · 余额 $it" } ?: ""),
                    modifier = Modifier.weight(1f),
                    color = DradeTraColors.neutralStrong,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // In-progress and final states disable the button. NeedLogin, ReadyToUnlock,
                // PendingPayment, InsufficientBalance and Failed stay tappable.
                HlmButton(
                    text = unlockButtonLabel(buttonState, shouldPromptRecharge),
                    onClick = unlockAction,
                    enabled = buttonState !in setOf(
                        UnlockButtonState.Closed, UnlockButtonState.Creating, UnlockButtonState.Paying,
                        UnlockButtonState.Processing, UnlockButtonState.Paid,
                    ),
                )
            }
        }
    }
}

/**
 * ReadyToUnlock changes to the recharge label when the balance is short, matching the recharge
 * flag that UnlockAction also receives.
 */
private fun unlockButtonLabel(state: UnlockButtonState, shouldPromptRecharge: Boolean): String = when (state) {
    UnlockButtonState.NeedLogin -> "登录后解锁"
    UnlockButtonState.ReadyToUnlock -> if (shouldPromptRecharge) "余额不足，去充值" else "红豆解锁"
    UnlockButtonState.Closed -> "已停止解锁"
    UnlockButtonState.Creating, UnlockButtonState.Processing -> "处理中..."
    UnlockButtonState.Paying -> "支付中..."
    UnlockButtonState.PendingPayment -> "继续支付"
    UnlockButtonState.InsufficientBalance -> "余额不足，去充值"
    UnlockButtonState.Paid, UnlockButtonState.Unlocked -> "已解锁"
    is UnlockButtonState.Failed -> "重试解锁"
    UnlockButtonState.Hidden -> ""
}

/**
 * The view-count part is always non-blank, so the meta line always includes it, even when the
 * support text is empty.
 */
@Composable
internal fun TitleSection(
    displayTitle: String,
    showBigBaseLabel: Boolean,
    displayBadge: DetailDisplayBadge,
    supportText: String,
    viewCount: Int,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            if (showBigBaseLabel) DetailTag("大底", DradeTraColors.hit)
            if (displayBadge.label.isNotBlank()) DetailTag(displayBadge.label, badgeToneColor(displayBadge.tone))
        }
        Text(displayTitle, color = DradeTraColors.neutralStrong, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Text(
            text = listOf(supportText, "${viewCount} 阅读").filter { it.isNotBlank() }.joinToString(" · "),
            color = DradeTraColors.neutralSoft,
            fontSize = 12.sp,
        )
    }
}

/**
 * Matching ignores case, so "WON" maps to success; any tone not listed gets the hit color.
 */
private fun badgeToneColor(tone: String) = when (tone.lowercase()) {
    "hit", "won", "success" -> DradeTraColors.success
    "closed", "expired", "miss" -> DradeTraColors.neutralSoft
    else -> DradeTraColors.hit
}

@Composable
private fun DetailTag(label: String, color: Color) {
    Text(
        text = label,
        modifier = Modifier.background(DradeTraColors.surfaceHitSoft, RoundedCornerShape(6.dp)).padding(6.dp, 2.dp),
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
internal fun AuthorSection(
    authorName: String,
    authorAvatarUrl: String,
    identityBadges: List<String>,
    noHitRefundEnabled: Boolean,
    onExpertClick: () -> Unit,
    onFollowExpert: () -> Unit,
) {
    // The avatar URL is loaded as given; the name is both the image description and the tap target
    // for the expert page.
    Row(
        modifier = Modifier.fillMaxWidth().background(DradeTraColors.surfaceCard, RoundedCornerShape(16.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        AsyncImage(
            model = authorAvatarUrl,
            contentDescription = authorName,
            modifier = Modifier.size(40.dp).clip(CircleShape),
        )
        Column(modifier = Modifier.weight(1f)) {
            TextButton(onClick = onExpertClick, contentPadding = PaddingValues(0.dp)) {
                Text(authorName, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            // The no-refund-if-miss tag is appended after the identity badges only when the scheme
            // enables it.
            val tags = identityBadges + listOfNotNull("不中退".takeIf { noHitRefundEnabled })
            if (tags.isNotEmpty()) {
                Text(tags.joinToString(" · "), color = DradeTraColors.neutralSoft, fontSize = 12.sp)
            }
        }
        TextButton(onClick = onFollowExpert) { Text("关注", color = DradeTraColors.hit) }
    }
}

@Composable
internal fun InlineUnlockMessage(message: String, onMessageShown: () -> Unit) {
    // The message stays on screen for a few seconds, then the caller is told it has been shown.
    LaunchedEffect(message) {
        // Keyed on the message, so a new message restarts the wait. If the text leaves the screen
        // before three seconds pass, the effect is cancelled and onMessageShown is not called.
        delay(3_000)
        onMessageShown()
    }
    Text(
        text = message,
        modifier = Modifier.fillMaxWidth().background(DradeTraColors.surfaceWarningSoft, RoundedCornerShape(12.dp)).padding(12.dp),
        color = DradeTraColors.warning,
        fontSize = 13.sp,
    )
}

@Composable
internal fun PaywallSection(
    detail: SchemeDetailDto,
    contentText: String,
    paywallState: PaywallState,
    unlockFlowState: UnlockFlowState,
    unlockClosed: Boolean,
    isPost: Boolean,
) {
    Column(
        modifier = Modifier.fillMaxWidth().background(DradeTraColors.surfaceCard, RoundedCornerShape(16.dp)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(detail.summary, color = DradeTraColors.neutral, fontSize = 14.sp)
        // Only Free and Unlocked show content. Every other state shows the preview plus a status
        // line.
        when (paywallState) {
            PaywallState.Free, PaywallState.Unlocked -> {
                val numbers = detail.schemeNumberPayload()
                // A post never gets the number grid. A scheme gets it only when it is big-base and
                // its units expand to a non-empty list.
                if (!isPost && numbers != null) {
                    SchemeNumbersSection(detail, numbers, contentText)
                } else {
                    SchemeContentSection(detail, contentText)
                }
            }
            else -> {
                Text(detail.preview, color = DradeTraColors.neutralStrong, fontSize = 15.sp)
                Text(
                    text = when (paywallState) {
                        PaywallState.Unlocking -> "正在解锁..."
                        PaywallState.Settled -> "已解锁，正在刷新内容..."
                        // Uses the failure's own message when the flow carries one.
                        PaywallState.Failed -> (unlockFlowState as? UnlockFlowState.Failed)?.message ?: "解锁失败"
                        PaywallState.Closed -> "该内容已停止解锁"
                        else -> if (unlockClosed) "该内容已停止解锁" else "解锁后查看完整内容"
                    },
                    color = DradeTraColors.neutralSoft,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

@Composable
private fun SchemeContentSection(detail: SchemeDetailDto, copyableContent: String) {
    val clipboard = LocalClipboardManager.current
    // The copy message starts empty, so the copy bar shows no text until something is copied.
    val copyMessage = remember { mutableStateOf("") }
    val showCopyOptions = remember { mutableStateOf(false) }
    // Recomputed only when the id or content changes, not on every recomposition.
    val correspondingDirectText = remember(detail.id, detail.content) { detail.correspondingDirectText() }
    Text(copyableContent, color = DradeTraColors.neutralStrong, fontSize = 15.sp)
    CopyBar(copyMessage.value) { showCopyOptions.value = true }
    if (showCopyOptions.value) {
        AlertDialog(
            onDismissRequest = ContentSectionHideCopyOptionsAction(showCopyOptions),
            title = SchemeDetailPaywallSingletons.lambda_4,
            text = SchemeDetailPaywallSingletons.lambda_2,
            confirmButton = {
                Row {
                    // The copy action receives the clipboard, the text, the message state and the
                    // dialog flag; the dialog's title and texts are fixed.
                    TextButton(onClick = ContentSectionCopySchemeAction(clipboard, copyableContent, copyMessage, showCopyOptions), content = SchemeDetailPaywallSingletons.lambda_5)
                    // The button for copying the corresponding number appears only when the
                    // expansion produced some text.
                    if (correspondingDirectText.isNotBlank()) {
                        TextButton(
                            onClick = ContentSectionCopyCorrespondingNumberAction(clipboard, correspondingDirectText, copyMessage, showCopyOptions),
                            content = SchemeDetailPaywallSingletons.lambda_6,
                        )
                    }
                }
            },
            dismissButton = { TextButton(onClick = ContentSectionHideCopyOptionsAction(showCopyOptions), content = SchemeDetailPaywallSingletons.lambda_3) },
        )
    }
}

@Composable
private fun SchemeNumbersSection(detail: SchemeDetailDto, numbers: SchemeNumberPayload, copyableSchemeContent: String) {
    val clipboard = LocalClipboardManager.current
    val copyMessage = remember { mutableStateOf("") }
    val showCopyOptions = remember { mutableStateOf(false) }
    // Shared by both copy buttons: it writes the text to the clipboard and sets the confirmation
    // shown in the copy bar.
    val onCopy: (String, String) -> Unit = { text, message ->
        clipboard.setText(AnnotatedString(text))
        copyMessage.value = message
    }
    val correspondingDirectContent = remember(detail.id, detail.content) { detail.correspondingDirectText() }
    // The header shows the label with the actual unit count.
    Text("${numbers.label}【${numbers.actualCount}注】", color = DradeTraColors.hit, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    // Six units per line, two spaces apart. For example, 14 units give lines of 6, 6 and 2.
    Text(numbers.units.chunked(6).joinToString("\n") { it.joinToString("  ") }, color = DradeTraColors.neutralStrong, fontSize = 15.sp)
    CopyBar(copyMessage.value) { showCopyOptions.value = true }
    if (showCopyOptions.value) {
        AlertDialog(
            onDismissRequest = SchemeNumbersHideCopyOptionsAction(showCopyOptions),
            title = SchemeDetailPaywallSingletons.lambda_9,
            text = SchemeDetailPaywallSingletons.lambda_7,
            confirmButton = {
                Row {
                    TextButton(onClick = SchemeNumbersCopySchemeAction(onCopy, copyableSchemeContent, showCopyOptions), content = SchemeDetailPaywallSingletons.lambda_10)
                    if (correspondingDirectContent.isNotBlank()) {
                        TextButton(
                            onClick = SchemeNumbersCopyCorrespondingNumberAction(onCopy, correspondingDirectContent, showCopyOptions),
                            content = SchemeDetailPaywallSingletons.lambda_11,
                        )
                    }
                }
            },
            dismissButton = { TextButton(onClick = SchemeNumbersHideCopyOptionsAction(showCopyOptions), content = SchemeDetailPaywallSingletons.lambda_8) },
        )
    }
}

@Composable
private fun CopyBar(copyMessage: String, onCopyClick: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The message takes the remaining width, keeping the copy button at the end.
        Text(copyMessage, modifier = Modifier.weight(1f), color = DradeTraColors.success, fontSize = 12.sp)
        TextButton(onClick = onCopyClick) { Text("复制", color = DradeTraColors.hit) }
    }
}

/** A big-base (大底) scheme lists its direct units rather than free text. */
internal fun SchemeDetailDto.isBigBaseScheme(): Boolean = playType.orEmpty().contains("大底")

/**
 * Returns null for a scheme that is not big-base or whose units expand to nothing. Otherwise it
 * records the units, their count, the approximate display count and the first unit's length. For
 * example, ["123","456"] gives count 2 and length 3.
 */
private fun SchemeDetailDto.schemeNumberPayload(): SchemeNumberPayload? {
    if (!isBigBaseScheme()) return null
    val units = DigitalDirectExpansionEngine.expandDirectUnits(lotteryType, playType.orEmpty(), payloadUnits())
    if (units.isEmpty()) return null
    return SchemeNumberPayload(units, units.size, approximateSchemeDisplayCount(units.size), units.first().length)
}

/** The units written in the scheme's payload; a payload without units gives the digit groups of its text. */
private fun SchemeDetailDto.payloadUnits(): List<String> {
    // An explicit "units" array is used only when the payload is a JSON object. Each element must
    // be a JSON primitive, because jsonPrimitive throws on an object or array. Without the array,
    // every run of digits in the content, or in the preview when content is null, becomes a unit;
    // for example, "01 23-456" gives ["01","23","456"].
    val payload = contentPayload as? JsonObject
    return (payload?.get("units") as? JsonArray)?.map { it.jsonPrimitive.content }
        ?: Regex("\\d+").findAll(content ?: preview).map { it.value }.toList()
}

/**
 * The direct units that 复制对应号码 copies: the scheme's picks expanded by its play rules, one unit a line.
 */
internal fun SchemeDetailDto.correspondingDirectText(): String {
    val payload = contentPayload as? JsonObject
    // Elements that are not integers are dropped by intOrNull. A missing or non-array setPicks
    // gives an empty list.
    val setValues = (payload?.get("setPicks") as? JsonArray)?.mapNotNull { it.jsonPrimitive.intOrNull }.orEmpty()
    // Each position key maps to its integer picks; a value that is not an array becomes an empty
    // list.
    val positionValues = (payload?.get("positions") as? JsonObject)?.mapValues { (_, values) ->
        (values as? JsonArray)?.mapNotNull { it.jsonPrimitive.intOrNull }.orEmpty()
    }.orEmpty()
    // The same payload units as the number grid are passed in, together with the set and position
    // picks.
    val units = DigitalDirectExpansionEngine.expandDirectUnits(
        lotteryType = lotteryType,
        playType = playType.orEmpty(),
        units = payloadUnits(),
        setValues = setValues,
        positionValues = positionValues,
    )
    return DigitalDirectExpansionEngine.formatCorrespondingDirectUnits(units)
}

/*
 * Renders the purchased-schemes page from a LoadState: Idle and Loading show a skeleton list,
 * Error shows a message card with two actions, and Success shows a scrollable list of a header, an
 * optional summary card and one card per purchased item. PurchasedScreen picks the branch; the
 * loading and success branches wrap their LazyColumn in RefreshViewport so pull-to-refresh calls
 * onRefresh, while the error branch has no pull-to-refresh. Every branch starts with PageHeader,
 * pads by the caller's contentPadding plus fixed margins, and takes all navigation through the
 * caller's callbacks, so it keeps no state of its own beyond the list scroll state.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.PurchasedPageUiModel
import com.dradetra.android.ui.icons.RedBeanIcon
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTheme
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.CreatorIncomeStatus
import com.dradetra.shared.dto.MobilePurchasedItemDto
import com.dradetra.shared.dto.MobilePurchasedResultsDto
import com.dradetra.shared.dto.MobilePurchasedResultsSummaryDto

/**
 * Entry point that maps each LoadState to one view. Scheme taps pass the item's schemeId string to
 * onSchemeClick, and login and refresh are left to the caller.
 */
@Composable
fun PurchasedScreen(
    contentPadding: PaddingValues,
    state: LoadState<PurchasedPageUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onLogin: () -> Unit,
    onSchemeClick: (String) -> Unit,
) {
    when (state) {
        LoadState.Idle,
        LoadState.Loading, -> PurchasedLoadingView(
            contentPadding = contentPadding,
            onBack = onBack,
            onRefresh = onRefresh,
        )

        is LoadState.Error -> {
            // Detects the login case by looking for a fixed escaped substring in the error
            // message, so the choice depends on the exact wording of that message. When it
            // matches, the title, description and primary label switch to the isLoginState texts
            // and the primary action goes to onLogin; otherwise the message is filtered and the
            // primary action goes to onRefresh.
            val isLoginState = state.message.contains("\u767b\u5f55")
            PurchasedStateView(
                contentPadding = contentPadding,
                title = if (isLoginState) {
                    "\u767b\u5f55\u540e\u67e5\u770b\u89e3\u9501\u65b9\u6848"
                } else {
                    "\u6682\u65f6\u6253\u4e0d\u5f00\u89e3\u9501\u65b9\u6848"
                },
                description = if (isLoginState) {
                    "\u5df2\u89e3\u9501\u5185\u5bb9\u3001\u5f00\u5956\u72b6\u6001\u548c\u6838\u5151\u7ed3\u679c\u4f1a\u96c6\u4e2d\u663e\u793a\u5728\u8fd9\u91cc\u3002"
                } else {
                    // Raw error text is shown only after purchasedErrorDescription has screened
                    // it, so a message such as "java.net.SocketTimeoutException" is replaced by
                    // the generic fallback text.
                    purchasedErrorDescription(state.message)
                },
                primaryAction = if (isLoginState) {
                    "\u53bb\u767b\u5f55 >"
                } else {
                    "\u91cd\u65b0\u52a0\u8f7d >"
                },
                secondaryAction = "\u8fd4\u56de",
                onPrimary = if (isLoginState) onLogin else onRefresh,
                onSecondary = onBack,
            )
        }

        is LoadState.Success -> PurchasedContent(
            contentPadding = contentPadding,
            results = state.value.results,
            onBack = onBack,
            onRefresh = onRefresh,
            onSchemeClick = onSchemeClick,
        )
    }
}

/**
 * Shows the loaded results. The list is made of PageHeader, then the summary card only when
 * summary is non-null, then one PurchasedItemCard per entry in results.items. An empty items list
 * leaves just the header and, if present, the summary.
 */
@Composable
private fun PurchasedContent(
    contentPadding: PaddingValues,
    results: MobilePurchasedResultsDto,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onSchemeClick: (String) -> Unit,
) {
    val listState = rememberRefreshableLazyListState("purchased")
    // isRefreshing is fixed at false, so this screen never drives a refresh indicator.
    // Pull-to-refresh is allowed only when the list sits exactly at its top: first item index 0
    // and scroll offset 0.
    RefreshViewport(
        isRefreshing = false,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.Surface),
        canRefresh = {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        },
    ) {
        // Each list edge gets the caller's inset plus a fixed margin: a 24dp top inset becomes
        // 40dp and a 0dp bottom inset becomes 18dp. Items are spaced 12dp apart.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .background(DradeTraColors.Surface)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding() + 16.dp,
                bottom = contentPadding.calculateBottomPadding() + 18.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                PageHeader(
                    title = "\u5df2\u8d2d\u65b9\u6848",
                    onBack = onBack,
                    onRefresh = onRefresh,
                )
            }
            results.summary?.let { summary ->
                item {
                    PurchasedSummaryCard(summary = summary)
                }
            }
            // Items are not given a key, so list positions rather than schemeIds identify the
            // rows.
            items(results.items) { item ->
                PurchasedItemCard(item = item, onSchemeClick = onSchemeClick)
            }
        }
    }
}

// Hides technical error details (hosts, exceptions, timeouts) behind a generic message.
private fun purchasedErrorDescription(message: String): String {
    // Trimming comes first, so a message made only of whitespace counts as blank and gets the
    // generic fallback.
    val trimmed = message.trim()
    if (trimmed.isBlank()) return "\u7f51\u7edc\u72b6\u6001\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002"
    // Matching is done on a lower-cased copy, so "ConnectException" and "connectexception" both
    // match. The escaped non-Latin markers are compared as written.
    val lower = trimmed.lowercase()
    val looksTechnical = listOf(
        "http://",
        "https://",
        "localhost",
        "127.0.0.1",
        "10.0.2.2",
        "/api/",
        "failed to connect",
        "connectexception",
        "sockettimeoutexception",
        "exception",
        "java.",
        "io.",
        "\u8d85\u65f6",
        "\u8fde\u63a5\u62d2\u7edd",
    ).any { lower.contains(it) }
    // Blank and technical messages both end in the same fallback text, so callers see one generic
    // message for either case.
    return if (looksTechnical) "\u7f51\u7edc\u72b6\u6001\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002" else trimmed
}

/**
 * Shared header row with back on the left, the title between, and refresh on the right.
 * SpaceBetween places the title in the middle of the leftover space, so it is exactly centred only
 * when the two side labels are the same width. Both taps go through debounceClickable.
 */
@Composable
internal fun PageHeader(title: String, onBack: () -> Unit, onRefresh: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "\u2039 \u8fd4\u56de",
            color = DradeTraColors.Neutral,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.debounceClickable(onClick = onBack),
        )
        Text(
            title,
            color = DradeTraColors.NeutralStrong,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            "\u5237\u65b0",
            color = DradeTraColors.Hit,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.debounceClickable(onClick = onRefresh),
        )
    }
}

/**
 * Shows the summary counts in two rows of StatItem. Any null count is shown as 0, so a summary
 * with every field null still renders, with zeros.
 */
@Composable
internal fun PurchasedSummaryCard(summary: MobilePurchasedResultsSummaryDto) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.SurfaceCard, RoundedCornerShape(24.dp))
            .border(1.dp, DradeTraColors.BorderSubtle, RoundedCornerShape(24.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "\u7edf\u8ba1\u6982\u89c8",
            color = DradeTraColors.NeutralStrong,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The first row holds total, hit-label and miss-label counts, coloured neutral,
            // success and warning.
            StatItem("\u5168\u90e8", (summary.totalCount ?: 0).toString(), DradeTraColors.NeutralStrong)
            StatItem("\u547d\u4e2d", (summary.hitCount ?: 0).toString(), DradeTraColors.Success)
            StatItem("\u672a\u4e2d", (summary.missCount ?: 0).toString(), DradeTraColors.Warning)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The second row holds the pending-draw and pending-settlement counts, coloured info
            // and neutral.
            StatItem("\u5f85\u5f00\u5956", (summary.pendingDrawCount ?: 0).toString(), DradeTraColors.Info)
            StatItem("\u5f85\u7ed3\u7b97", (summary.pendingSettlementCount ?: 0).toString(), DradeTraColors.Neutral)
            // Empty slot keeps this row aligned with the three columns above.
            StatItem("", "", DradeTraColors.Neutral)
        }
        Text(
            "\u5f00\u5956\u3001\u547d\u4e2d\u4e0e\u7ed3\u7b97\u4ee5\u5e73\u53f0\u7ed3\u679c\u4e3a\u51c6",
            color = DradeTraColors.NeutralSoft,
            fontSize = 11.sp,
        )
    }
}

/**
 * Shows a value above its label, both centred in a column. Within each row of the summary card,
 * SpaceBetween spreads three of these across the width.
 */
@Composable
private fun StatItem(label: String, value: String, color: Color) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Text(value, color = color, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, color = DradeTraColors.Neutral, fontSize = 12.sp)
    }
}

/**
 * Card for one purchased item. A tap anywhere on the card, background included, reports
 * item.schemeId. Optional fields (lotteryLabel, resultExplanation, purchasedAt,
 * creatorIncomeLabel) each add their line only when non-null.
 */
@Composable
internal fun PurchasedItemCard(item: MobilePurchasedItemDto, onSchemeClick: (String) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .debounceClickable { onSchemeClick(item.schemeId) }
            .background(DradeTraColors.SurfaceCard, RoundedCornerShape(24.dp))
            .border(1.dp, DradeTraColors.BorderSubtle, RoundedCornerShape(24.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f lets the title take the width the price badge leaves, wrapping to at most
            // two lines before it is ellipsized.
            Text(
                item.title,
                color = DradeTraColors.NeutralStrong,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            PurchasedPriceBadge(item.price)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Text(item.issue, color = DradeTraColors.Neutral, fontSize = 13.sp)
            // The separator dot and lottery label appear together or not at all, so there is no
            // trailing dot when lotteryLabel is null.
            item.lotteryLabel?.let {
                Text("·", color = DradeTraColors.NeutralSoft, fontSize = 13.sp)
                Text(it, color = DradeTraColors.Neutral, fontSize = 13.sp)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checks run in order and the first match wins, so a hitSummary containing both
            // markers is coloured success. drawStatus is consulted only when hitSummary matches
            // neither marker; otherwise the colour is neutral.
            val statusColor = when {
                item.hitSummary.contains("\u547d\u4e2d") -> DradeTraColors.Success
                item.hitSummary.contains("\u672a\u4e2d") -> DradeTraColors.Warning
                item.drawStatus.contains("\u5f85\u5f00\u5956") -> DradeTraColors.Info
                else -> DradeTraColors.Neutral
            }
            // The badge text prefers productStateLabel and falls back to drawStatus, but its
            // colour always comes from the hitSummary and drawStatus checks above, not from the
            // label shown.
            StatusBadge(text = item.productStateLabel ?: item.drawStatus, color = statusColor)
            Text(item.hitSummary, color = DradeTraColors.Neutral, fontSize = 12.sp)
        }
        item.resultExplanation?.let {
            Text(it, color = DradeTraColors.NeutralSoft, fontSize = 11.sp)
        }
        item.purchasedAt?.let {
            Text(
                "\u8d2d\u4e70\u65f6\u95f4\uff1a$it",
                color = DradeTraColors.NeutralSoft,
                fontSize = 11.sp,
            )
        }
        item.creatorIncomeLabel?.let {
            val label = "\u6536\u76ca\u72b6\u6001\uff1a$it"
            // SETTLED gives the success colour and CORRECTION_AFFECTED the warning colour. Any
            // other value falls to info.
            val incomeColor = when (item.creatorIncomeStatus) {
                CreatorIncomeStatus.SETTLED -> DradeTraColors.Success
                CreatorIncomeStatus.CORRECTION_AFFECTED -> DradeTraColors.Warning
                else -> DradeTraColors.Info
            }
            Text(label, color = incomeColor, fontSize = 11.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Hides the badge when price is null, zero or negative. For example, null or 0 draws nothing,
 * while 12 draws "12" followed by a 14dp RedBeanIcon.
 */
@Composable
private fun PurchasedPriceBadge(price: Int?) {
    val safePrice = price ?: 0
    if (safePrice <= 0) return
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "$safePrice",
            color = DradeTraColors.Hit,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
        RedBeanIcon(14.dp)
    }
}

@Composable
private fun StatusBadge(text: String, color: Color) {
    Box(
        modifier = Modifier
            .background(color.copy(alpha = 0.1f), RoundedCornerShape(10.dp))
            .padding(horizontal = 5.dp, vertical = 3.dp),
    ) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Same list frame as PurchasedContent, with one skeleton card in place of data. Pull-to-refresh
 * still calls onRefresh here, but the header's refresh label is given an empty lambda, so tapping
 * it while loading does nothing.
 */
@Composable
private fun PurchasedLoadingView(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
) {
    // Uses the same key string as PurchasedContent.
    val listState = rememberRefreshableLazyListState("purchased")
    RefreshViewport(
        isRefreshing = false,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.Surface),
        canRefresh = {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        },
    ) {
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .background(DradeTraColors.Surface)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding() + 16.dp,
                bottom = contentPadding.calculateBottomPadding() + 18.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                PageHeader(
                    title = "\u5df2\u8d2d\u65b9\u6848",
                    onBack = onBack,
                    onRefresh = {},
                )
            }
            item {
                PurchasedSkeletonRow()
            }
        }
    }
}

/**
 * Error layout without RefreshViewport, so it cannot be pulled to refresh. The header's back and
 * refresh labels reuse onSecondary and onPrimary, so in the login case the header's refresh label
 * calls onLogin, just as the card's primary action does.
 */
@Composable
private fun PurchasedStateView(
    contentPadding: PaddingValues,
    title: String,
    description: String,
    primaryAction: String,
    secondaryAction: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.Surface)
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 18.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            PageHeader(
                title = "\u5df2\u8d2d\u65b9\u6848",
                onBack = onSecondary,
                onRefresh = onPrimary,
            )
        }
        item {
            PurchasedStateCard(
                title = title,
                description = description,
                primaryAction = primaryAction,
                secondaryAction = secondaryAction,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
            )
        }
    }
}

/**
 * Message card whose actions are optional. Each action label is drawn only when both its text and
 * its callback are non-null. For example, a primaryAction with a null onPrimary draws no primary
 * link.
 */
@Composable
internal fun PurchasedStateCard(
    title: String,
    description: String,
    primaryAction: String? = null,
    secondaryAction: String? = null,
    onPrimary: (() -> Unit)? = null,
    onSecondary: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.SurfaceCard, RoundedCornerShape(24.dp))
            .border(1.dp, DradeTraColors.BorderSubtle, RoundedCornerShape(24.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            title,
            color = DradeTraColors.NeutralStrong,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            description,
            color = DradeTraColors.NeutralSoft,
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        // The action row is added only when at least one complete text-and-callback pair exists,
        // so a card with no actions leaves no empty row or extra spacing.
        if ((primaryAction != null && onPrimary != null) || (secondaryAction != null && onSecondary != null)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                if (primaryAction != null && onPrimary != null) {
                    Text(
                        primaryAction,
                        color = DradeTraColors.Brand,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.debounceClickable(onClick = onPrimary),
                    )
                }
                if (secondaryAction != null && onSecondary != null) {
                    Text(
                        secondaryAction,
                        color = DradeTraColors.Neutral,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.debounceClickable(onClick = onSecondary),
                    )
                }
            }
        }
    }
}

/**
 * Placeholder card with three bars at 72%, 42% and 58% of the card's inner width, 15dp, 12dp and
 * 12dp tall.
 */
@Composable
internal fun PurchasedSkeletonRow() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.SurfaceCard, RoundedCornerShape(24.dp))
            .border(1.dp, DradeTraColors.BorderSubtle, RoundedCornerShape(24.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        SkeletonLine(widthFraction = 0.72f, height = 15)
        SkeletonLine(widthFraction = 0.42f, height = 12)
        SkeletonLine(widthFraction = 0.58f, height = 12)
    }
}

/**
 * Height is taken in plain Int and turned into dp here, so callers pass bare numbers such as 12.
 */
@Composable
private fun SkeletonLine(widthFraction: Float, height: Int) {
    Box(
        modifier = Modifier
            .fillMaxWidth(widthFraction)
            .height(height.dp)
            .background(DradeTraColors.SurfaceElevated, RoundedCornerShape(10.dp)),
    )
}

/**
 * The preview draws only the theme surface with no screen content inside it.
 */
@Preview(showBackground = true)
@Composable
fun PurchasedScreenPreview() {
    DradeTraTheme {
        Surface(color = DradeTraColors.Surface) {
        }
    }
}

package com.dradetra.android.app

import com.dradetra.shared.dto.LoginUserSession
import com.dradetra.shared.dto.LotteryType
import com.dradetra.shared.dto.NoticeItemDto
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.dto.SchemeDetailDto
import com.dradetra.shared.dto.SportsFeedDto
import com.dradetra.shared.error.DradetraError
import com.dradetra.shared.error.sanitizeProductErrorMessage

private const val defaultLotteryFeedCategory = "fc3d"
private const val defaultSchemeRanking = "all"
private const val defaultSchemeRankingWindow = "d30"
private const val internalPaymentChannel = "red-bean"
private const val lotteryIdleRefreshIntervalMs = 300_000L
private const val lotteryPeakRefreshIntervalMs = 30_000L
private const val maxEmptyLotteryFeedPages = 64
private const val passwordMinLength = 6
private const val realtimeRefreshDebounceMs = 800L
private const val sourceScene = "android_compose_app"

/**
 * Preview and summary are trimmed and de-duplicated, so identical text appears once; blank ones
 * are dropped.
 */
internal fun SchemeCardDto.toNewsDetailUiModel(noticeId: Long): NewsDetailUiModel {
    val normalizedLotteryType = lotteryType.trim().lowercase()
    val newsType =
        when (normalizedLotteryType) {
            "sports", "jczq", "jclq" -> "sports_news"
            else -> "lottery_news"
        }
    val bodyText =
        listOf(preview, summary)
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(separator = "\n\n")
    return NewsDetailUiModel(
        item =
            NoticeItemDto(
                id = noticeId,
                type = newsType,
                isPinned = 0,
                pinExpireAt = "",
                title = title,
                content = bodyText,
                contentUrl = detailPath ?: "/news/$noticeId",
                coverImageUrl = coverImageUrl,
                publishedAt = publishedAt,
                createdAt = createdAt,
            ),
        viewCount = viewCount,
        tags = tags,
    )
}

/**
 * A match with a blank sport inherits its feed's sport before de-duplication, so on a repeated id
 * the copy from the earliest feed wins. Returns null when no feed contributes a match.
 */
private fun mergeSportsFeeds(vararg feeds: SportsFeedDto?): SportsFeedDto? {
    val items =
        feeds
            .filterNotNull()
            .flatMap { feed ->
                feed.items.map { match ->
                    if (match.sport.isNullOrBlank()) match.copy(sport = feed.sport) else match
                }
            }
            .distinctBy { it.id }
    if (items.isEmpty()) {
        return null
    }
    return SportsFeedDto(
        sport = "all",
        source = feeds.mapNotNull { it?.source?.takeIf { value -> value.isNotBlank() } }.distinct().joinToString(" / ").ifBlank { null },
        updatedAt = feeds.mapNotNull { it?.updatedAt }.maxOrNull(),
        selectedDate = feeds.firstNotNullOfOrNull { it?.selectedDate?.takeIf { value -> value.isNotBlank() } },
        dateTabs = feeds.flatMap { it?.dateTabs.orEmpty() }.distinct(),
        items = items,
    )
}

/**
 * An error is reported only when the merged feed has no matches. If every request succeeded but
 * returned nothing, no failure is found and the fallback text is still shown.
 */
internal fun collectSportsFeed(results: List<Result<SportsFeedDto>>): SportsFeedLoadResult {
    val feed = mergeSportsFeeds(*results.mapNotNull { it.getOrNull() }.toTypedArray())
    val error =
        if (feed == null || feed.items.isEmpty()) {
            results.firstOrNull { it.isFailure }?.exceptionOrNull().toUiMessageOrNull("赛事数据暂时打不开，请稍后再看")
        } else {
            null
        }
    return SportsFeedLoadResult(feed = feed, error = error)
}

/**
 * Merged results carry an error only when nothing displayable remains; the first non-null error is
 * kept.
 */
internal fun mergeSportsFeedResults(vararg results: SportsFeedLoadResult): SportsFeedLoadResult {
    val feed = mergeSportsFeeds(*results.mapNotNull { it.feed }.toTypedArray())
    return SportsFeedLoadResult(
        feed = feed,
        error =
            if (feed == null || feed.items.isEmpty()) {
                results.firstOrNull { it.error != null }?.error
            } else {
                null
            },
    )
}

/**
 * Profile fields overwrite the session even when blank, except role (kept when blank) and
 * creatorGrowth (kept when null).
 */
internal fun AppSessionUiModel.withProfile(profile: LoginUserSession): AppSessionUiModel {
    return copy(
        id = profile.id,
        phone = profile.phone,
        nickname = profile.nickname,
        role = profile.role.ifBlank { role },
        displayId = profile.displayId,
        email = profile.email,
        emailVerified = profile.emailVerified,
        phoneVerified = profile.phoneVerified,
        avatarUrl = profile.avatarUrl,
        headline = profile.headline,
        bio = profile.bio,
        creatorTier = profile.creatorTier,
        creatorGrowth = profile.creatorGrowth ?: creatorGrowth,
    )
}

// Series id when present, otherwise the scheme's own id.
private fun SchemeCardDto.stableFollowId(): String = seriesId?.trim()?.takeIf { it.isNotBlank() } ?: id

/**
 * Must follow the same rule as the card version so detail and list agree on follow identity.
 */
private fun SchemeDetailDto.stableFollowId(): String = seriesId?.trim()?.takeIf { it.isNotBlank() } ?: id

private fun SchemeCardDto.matchesSchemeIdentity(value: String): Boolean = id == value || stableFollowId() == value

private fun SchemeDetailDto.matchesSchemeIdentity(value: String): Boolean = id == value || stableFollowId() == value

/**
 * The count moves only when the state actually flips, so repeating a follow is a no-op.
 * Unfollowing at 0 stays at 0, and rankingMetrics mirrors the new count.
 */
internal fun SchemeDetailDto.withFavoriteState(followed: Boolean): SchemeDetailDto {
    val nextCount =
        when {
            followed == favorited -> favoriteCount
            followed -> favoriteCount + 1
            else -> (favoriteCount - 1).coerceAtLeast(0)
        }
    return copy(
        favoriteCount = nextCount,
        favorited = followed,
        rankingMetrics = rankingMetrics?.copy(favoriteCount = nextCount),
    )
}

/**
 * Matching on either the requested id or the series id updates every card of the same series
 * together.
 */
internal fun List<SchemeCardDto>.withFavoriteState(
    stableId: String,
    requestedId: String,
    followed: Boolean,
): List<SchemeCardDto> {
    return map { card ->
        if (card.id == requestedId || card.stableFollowId() == stableId) {
            val nextCount =
                when {
                    followed == card.favorited -> card.favoriteCount
                    followed -> card.favoriteCount + 1
                    else -> (card.favoriteCount - 1).coerceAtLeast(0)
                }
            card.copy(
                favoriteCount = nextCount,
                favorited = followed,
                rankingMetrics = card.rankingMetrics?.copy(favoriteCount = nextCount),
            )
        } else {
            card
        }
    }
}

internal fun HomeFeedUiModel.allSchemeItems(): List<SchemeCardDto> = items + lotteryItems + sportsContentItems

/**
 * Timestamps compare as strings, so the order is chronological only when they share one
 * fixed-width format. An item with none gets "" and sorts first ascending.
 */
internal fun contentSortKey(item: SchemeCardDto): String {
    return listOfNotNull(item.updatedAt, item.publishedAt, item.createdAt)
        .filter { it.isNotBlank() }
        .maxOrNull()
        .orEmpty()
}

internal val lotteryScreenTypes =
    listOf(
        LotteryType.FC3D,
        LotteryType.PL3,
        LotteryType.PL5,
        LotteryType.SSQ,
        LotteryType.DLT,
        LotteryType.KL8,
    )

internal fun normalizeSchemeRanking(value: String): String {
    val raw = value.trim().lowercase()
    return when (raw) {
        "win_rate", "streak", "drawdown", "heat" -> raw
        else -> "all"
    }
}
/**
 * Every input, known or not, currently resolves to "d30".
 */
internal fun normalizeSchemeRankingWindow(value: String): String {
    val raw = value.trim().lowercase()
    return when (raw) {
        "30d", "d30" -> "d30"
        else -> "d30"
    }
}

/**
 * Input is lowercased first, so "3D" maps to "fc3d"; any unknown category also falls back to
 * "fc3d".
 */
internal fun normalizeLotteryFeedCategory(category: String): String {
    val raw = category.trim().lowercase()
    return when (raw) {
        "3d", "福彩3d" -> "fc3d"
        "fc3d" -> "fc3d"
        "pl3", "排列3" -> "pl3"
        "pl5", "排列5" -> "pl5"
        "ssq", "双色球" -> "ssq"
        "dlt", "大乐透" -> "dlt"
        "kl8", "快乐8" -> "kl8"
        "qlc", "七乐彩" -> "qlc"
        "qxc", "七星彩" -> "qxc"
        "tc6plus", "6+" -> "tc6plus"
        else -> "fc3d"
    }
}

/**
 * Unrecognised input maps to the combined "sports" category rather than to football or basketball.
 */
internal fun normalizeSportsFeedCategory(category: String): String {
    val raw = category.trim().lowercase()
    return when (raw) {
        "足球", "jczq" -> "jczq"
        "篮球", "jclq" -> "jclq"
        else -> "sports"
    }
}

internal fun Throwable?.toUiMessage(): String {
    return when (this) {
        is DradetraError.ApiError -> {
            when (code) {
                "UNAUTHORIZED", "HTTP_401" -> sessionExpiredMessage
                "NICKNAME_TAKEN" -> "昵称已被使用，请换一个"
                "SCHEME_NOT_FOUND" -> "方案不存在或已下架"
                "INSUFFICIENT_RED_BEAN_BALANCE" -> "余额不足，请先补足后再解锁"
                "SCHEME_NOT_AVAILABLE" -> "方案暂不可解锁"
                "ORDER_NOT_FOUND" -> "订单不存在，请重新发起解锁"
                else -> sanitizeProductErrorMessage(message.ifBlank { code })
            }
        }
        is DradetraError.NetworkError -> sanitizeProductErrorMessage(message)
        is DradetraError.ParseError -> sanitizeProductErrorMessage(message, "内容同步异常，请稍后再试")
        is DradetraError.CacheError -> sanitizeProductErrorMessage(message)
        else -> sanitizeProductErrorMessage(this?.message, "请求失败")
    }
}

/**
 * Despite the name, this never returns null: a null receiver or a blank mapped message both yield
 * fallback.
 */
internal fun Throwable?.toUiMessageOrNull(
    fallback: String,
): String {
    return this?.toUiMessage()?.takeIf { it.isNotBlank() } ?: fallback
}

/**
 * Requires one "@", no whitespace, and at least one dot after the "@".
 */
internal val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+\$")
private const val sessionExpiredMessage = "登录已失效，请重新登录"

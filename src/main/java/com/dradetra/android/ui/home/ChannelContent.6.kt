package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.icons.SolidHornIcon
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.dto.SchemeCardDto

@Composable
private fun InfoBanner(message: String, onClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(34.dp)
            .background(DradeTraColors.surfaceCard)
            .then(if (onClick != null) Modifier.debounceClickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HornIcon()
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = DradeTraColors.neutralStrong,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun HornIcon(modifier: Modifier = Modifier) {
    SolidHornIcon(17.dp, DradeTraColors.brand, modifier)
}

private fun buildRecommendNoticeText(scheme: SchemeCardDto): String {
    val source = if (scheme.contentType == "post") scheme.summary.ifBlank { scheme.title } else scheme.title
    // An empty result falls back to the sanitized summary, then to a fixed notice. The text is cut
    // to 32 characters plus an ellipsis.
    return sanitizeNoticeText(source).ifBlank {
        sanitizeNoticeText(scheme.summary).ifBlank { "最新内容已更新" }
    }.let { text ->
        if (text.length > 32) text.take(32).trimEnd() + "…" else text
    }
}

/**
 * A null or blank content type counts as a scheme item.
 */
private fun isSchemeRecommendationItem(scheme: SchemeCardDto): Boolean =
    scheme.contentType.isNullOrBlank() || scheme.contentType.equals("scheme", ignoreCase = true)

private fun isSportsContentItem(scheme: SchemeCardDto): Boolean = scheme.facets?.let { facets ->
    facets.schemeDomain == "events" || facets.sport == "football" || facets.sport == "basketball"
} ?: false

private fun List<SchemeCardDto>.filterSportsContentItems(): List<SchemeCardDto> = filter(::isSportsContentItem)

// Inserts a limited number of scheme cards between the other items at day-dependent intervals.
private fun interleaveHomeRecommendationSlots(items: List<SchemeCardDto>): List<SchemeCardDto> {
    val imagePosts = items.filterNot(::isSchemeRecommendationItem)
    val schemeItems = rotateDailySchemeSlots(items.filter(::isSchemeRecommendationItem))
    if (schemeItems.isEmpty()) return imagePosts
    // With no image posts, only the first rotated scheme card is shown.
    if (imagePosts.isEmpty()) return schemeItems.take(1)

    val mixed = mutableListOf<SchemeCardDto>()
    val stableSeed = stableDailyRecommendationSeed(items)
    var nextSchemeIndex = 0
    // The first scheme card goes after image 4, 5 or 6, and each later one 7, 8 or 9 images
    // further on. Both offsets come from the same seed, so with seed mod 3 = 1 the slots fall
    // after images 5, 13 and 21.
    var schemedImageIndex = 4 + stableSeed.floorMod(3)
    val schemeInterval = 7 + stableSeed.floorMod(3)
    // Allows at most one scheme card per six image posts, so fewer than six images means no scheme
    // card is inserted.
    val maxSchemeLayouts = minOf(schemeItems.size, imagePosts.size / 6)
    imagePosts.forEachIndexed { index, image ->
        mixed += image
        val imageIndex = index + 1
        if (nextSchemeIndex < maxSchemeLayouts && imageIndex >= schemedImageIndex) {
            mixed += schemeItems[nextSchemeIndex++]
            schemedImageIndex += schemeInterval
        }
    }
    return mixed
}

private fun rotateDailySchemeSlots(items: List<SchemeCardDto>): List<SchemeCardDto> {
    if (items.size <= 1) return items
    // The whole-day count since the epoch shifts the start by one each day. With three schemes and
    // a day count of 20,000, the offset is 2.
    val offset = (System.currentTimeMillis() / 86_400_000L).toInt().floorMod(items.size)
    return items.drop(offset) + items.take(offset)
}

private fun stableDailyRecommendationSeed(items: List<SchemeCardDto>): Int {
    val day = (System.currentTimeMillis() / 86_400_000L).toInt()
    // Only the first character of the first 12 ids feeds the seed, each weighted by its position
    // plus 3. The seed changes when that list or the day changes.
    val identitySeed = items.take(12).foldIndexed(0) { index, acc, scheme ->
        acc + ((scheme.id.firstOrNull()?.code ?: 0) * (index + 3))
    }
    return day + identitySeed
}

/**
 * Keeps the result within 0 until modulus for negative input, so -1 mod 3 gives 2.
 */
private fun Int.floorMod(modulus: Int): Int {
    val result = this % modulus
    return if (result < 0) result + modulus else result
}

private fun sanitizeNoticeText(value: String?): String {
    if (value.isNullOrBlank()) return ""
    // Longer phrases are removed before phrases they contain, such as the "已发布" forms before the
    // bare one.
    return value
        .replace("#免费图文", "")
        .replace("#图文", "")
        .replace("图文已发布", "")
        .replace("方案已发布", "")
        .replace("免费图文", "")
        .replace("免费赛事图文", "")
        .replace("免费数字彩图文", "")
        .replace("免费阅读", "")
        .replace("免费", "")
        .replace("刚更新", "")
        .replace("已发布", "")
        .replace("jczq", "竞彩足球")
        .replace("jclq", "竞彩篮球")
        .replace("图文丨", " ")
        .replace("图文 |", " ")
        .replace(Regex("\\s+"), " ")
        .replace(Regex("^[\\s,，.。:：;；、|/·-]+"), "")
        .replace(Regex("[\\s,，.。:：;；、|/·-]+$"), "")
        .trim()
}

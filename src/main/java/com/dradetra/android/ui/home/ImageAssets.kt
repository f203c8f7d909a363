/*
 * Resolves image URLs for home-screen content: author avatars, notice cover images and team logos.
 * Every resolver passes its result through resolveLocalAssetUrl, which maps bundled paths to
 * android_asset URLs, sends other root-relative paths to a remote host and passes absolute, data
 * and content URLs through unchanged. Covers and avatars fall back to a hash-picked bundled asset,
 * so the same input text always gets the same image. Team logos are looked up in a JSON catalog by
 * file name, then by team name, with aliases; the last fallback is a generated SVG data URI. The
 * catalog is read once, on the first logo lookup, and is shared by all later calls.
 */
package com.dradetra.android.ui.home

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradetra.android.app.AppRuntime
import com.dradetra.shared.dto.SchemeCardDto
import java.net.URLEncoder
import kotlin.math.abs

/**
 * Six bundled avatars, indexed by resolveDefaultAvatarUrl's hash modulo the list size, so adding
 * entries changes which avatar an existing seed gets.
 */
private val defaultAvatarUrls = listOf(
    "/avatars/cartoon/avatar-01.svg",
    "/avatars/cartoon/avatar-02.svg",
    "/avatars/cartoon/avatar-03.svg",
    "/avatars/cartoon/avatar-04.svg",
    "/avatars/cartoon/avatar-05.svg",
    "/avatars/cartoon/avatar-06.svg"
)

/**
 * Keys must match the literal keys that resolveNoticeCoverAsset passes to selectNoticeCoverAsset;
 * an unknown key falls back to the single lottery cover.
 */
private val noticeCoverAssetPools = mapOf(
    "fc3d" to listOf("/news-covers/fc3d.svg", "/news-covers/fc3d-v2.svg", "/news-covers/fc3d-v3.svg"),
    "pl3" to listOf("/news-covers/pl3.svg", "/news-covers/pl3-v2.svg", "/news-covers/pl3-v3.svg"),
    "pl5" to listOf("/news-covers/pl5.svg", "/news-covers/pl5-v2.svg", "/news-covers/pl5-v3.svg"),
    "ssq" to listOf("/news-covers/ssq.svg", "/news-covers/ssq-v2.svg", "/news-covers/ssq-v3.svg"),
    "dlt" to listOf("/news-covers/dlt.svg", "/news-covers/dlt-v2.svg", "/news-covers/dlt-v3.svg"),
    "kl8" to listOf("/news-covers/kl8.svg", "/news-covers/kl8-v2.svg", "/news-covers/kl8-v3.svg"),
    "qxc" to listOf("/news-covers/qxc.svg", "/news-covers/qxc-v2.svg", "/news-covers/qxc-v3.svg"),
    "qlc" to listOf("/news-covers/qlc.svg", "/news-covers/qlc-v2.svg", "/news-covers/qlc-v3.svg"),
    "football" to listOf("/news-covers/football.svg", "/news-covers/football-v2.svg", "/news-covers/football-v3.svg"),
    "basketball" to listOf("/news-covers/basketball.svg", "/news-covers/basketball-v2.svg", "/news-covers/basketball-v3.svg"),
    "sports" to listOf("/news-covers/sports.svg", "/news-covers/sports-v2.svg", "/news-covers/sports-v3.svg"),
    "lottery" to listOf("/news-covers/lottery.svg", "/news-covers/lottery-v2.svg", "/news-covers/lottery-v3.svg")
)

/**
 * Outer keys are the normalized sport values ("football" or "basketball"); inner keys are looked
 * up by both the trimmed and the normalized team name. Basketball has no aliases, so its names
 * match only their own forms.
 */
private val sportsTeamAliases = mapOf(
    "football" to mapOf(
        "国际米兰" to "国米",
        "尤文图斯" to "尤文",
        "布伦特" to "布伦特福德",
        "伊普斯" to "伊普斯维奇",
        "雷克斯" to "雷克瑟姆",
        "斯特拉斯" to "斯特拉斯堡",
        "京都" to "京都不死鸟",
        "町田泽维" to "町田泽维亚",
        "马洛卡" to "马略卡",
        "摩雷伦斯" to "莫雷拉人",
        "墨胜利" to "墨尔本胜利",
        "纽喷气机" to "纽卡斯尔喷气机",
        "中央海岸" to "中央海岸水手",
        "首尔FC" to "FC首尔",
        "比勒费" to "比勒菲尔德",
        "莱红牛" to "RB莱比锡",
        "不来梅" to "云达不莱梅",
        "奥维耶多" to "皇家奥维耶多",
        "维拉" to "阿斯顿维拉",
        "诺丁汉" to "诺丁汉森林",
        "西布罗姆" to "西布罗姆维奇",
        "布拉加" to "布拉加",
        "波尔图" to "波尔图",
        "里斯本" to "葡萄牙体育",
        "利雅胜利" to "利雅得胜利",
        "神户胜利" to "神户胜利船"
    ),
    "basketball" to emptyMap()
)

/**
 * Built on first access from the bundled JSON and then reused; a failed or blank read leaves an
 * empty catalog for the rest of the process.
 */
private val teamLogoCatalog: TeamLogoCatalog by lazy { loadTeamLogoCatalog() }

fun resolveLocalAssetUrl(url: String?): String? {
    val source = url.orEmpty().trim()
    if (source.isBlank()) return null

    return when {
        source.startsWith("http://") ||
            source.startsWith("https://") ||
            source.startsWith("data:") ||
            source.startsWith("content:") -> source
        source.startsWith("/avatars/cartoon/") ||
            source.startsWith("/team-logos/") ||
            source.startsWith("/news-covers/") -> "file:///android_asset$source"
        // Must stay after the bundled-prefix branch, because those paths also start with "/".
        source.startsWith("/") -> "https://assets.example$source"
        else -> source
    }
}

/**
 * An embedded data:image cover, matched case-insensitively, is ignored, and the card gets a
 * bundled cover chosen from its text instead.
 */
fun resolveNoticeCoverUrl(scheme: SchemeCardDto): String {
    val coverUrl = scheme.coverImageUrl.orEmpty().trim()
    val nonEmbeddedUrl = coverUrl.takeUnless { it.lowercase().startsWith("data:image") }
    return resolveLocalAssetUrl(nonEmbeddedUrl)
        ?: resolveLocalAssetUrl(resolveNoticeCoverAsset(scheme))
        ?: ""
}

private fun selectNoticeCoverAsset(key: String, seed: String): String {
    val pool = noticeCoverAssetPools[key].orEmpty()
    if (pool.isEmpty()) return "/news-covers/lottery.svg"

    // FNV-1a hash of the seed picks a stable variant from the pool.
    val text = seed.ifBlank { key }
    // The offset basis is above Int.MAX_VALUE, so toInt() keeps its 32-bit pattern as a negative
    // Int; the multiply then wraps modulo 2^32, the same as 32-bit FNV-1a.
    var hash = 0x811c9dc5.toInt()
    text.forEach { char ->
        hash = (hash xor char.code) * 0x01000193
    }
    return pool[abs(hash) % pool.size]
}

/**
 * Branches are tested in order and the first match wins, so a text that mentions both "dlt" and
 * "nba" gets a dlt cover. The whole lowercased text is also the hash seed, so the same card always
 * gets the same variant.
 */
private fun resolveNoticeCoverAsset(scheme: SchemeCardDto): String {
    val tags = scheme.tags.joinToString(" ")
    val text = listOf(scheme.title, scheme.summary, scheme.lotteryType, scheme.playType.orEmpty(), tags)
        .joinToString(" ")
        .lowercase()
    return when {
        text.contains("大乐透") || text.contains("dlt") -> selectNoticeCoverAsset("dlt", text)
        text.contains("双色球") || text.contains("ssq") -> selectNoticeCoverAsset("ssq", text)
        text.contains("快乐8") || text.contains("kl8") || text.contains("k8") -> selectNoticeCoverAsset("kl8", text)
        text.contains("七星彩") || text.contains("体彩七星彩") || text.contains("qxc") -> selectNoticeCoverAsset("qxc", text)
        text.contains("七乐彩") || text.contains("qlc") -> selectNoticeCoverAsset("qlc", text)
        text.contains("排列3") || text.contains("排列三") || text.contains("排列 3") || text.contains("pl3") -> selectNoticeCoverAsset("pl3", text)
        text.contains("排列5") || text.contains("排列五") || text.contains("排列 5") || text.contains("pl5") -> selectNoticeCoverAsset("pl5", text)
        text.contains("篮球") ||
            text.contains("basketball") ||
            text.contains("jclq") ||
            text.contains("nba") ||
            text.contains("cba") ||
            text.contains("凯尔特人") ||
            text.contains("湖人") ||
            text.contains("勇士") ||
            text.contains("约基奇") ||
            text.contains("东契奇") ||
            text.contains("詹姆斯") ||
            text.contains("库里") ||
            text.contains("杜兰特") ||
            text.contains("哈登") ||
            text.contains("奇才") ||
            text.contains("状元签") ||
            text.contains("皮特森") ||
            text.contains("字母哥") ||
            text.contains("塔图姆") ||
            text.contains("里弗斯") ||
            text.contains("莫里斯") ||
            text.contains("选秀") ||
            text.contains("杨瀚森") ||
            text.contains("于嘉") -> selectNoticeCoverAsset("basketball", text)
        text.contains("足球") ||
            text.contains("worldcup") ||
            text.contains("世界杯") ||
            text.contains("football") ||
            text.contains("jczq") ||
            text.contains("欧冠") ||
            text.contains("英超") ||
            text.contains("西甲") ||
            text.contains("法甲") ||
            text.contains("皇马") ||
            text.contains("巴萨") ||
            text.contains("梅西") ||
            text.contains("c罗") ||
            text.contains("c 罗") ||
            text.contains("姆巴佩") ||
            text.contains("内马尔") ||
            text.contains("葡萄牙") -> selectNoticeCoverAsset("football", text)
        text.contains("赛事") || text.contains("sports") -> selectNoticeCoverAsset("sports", text)
        // Checked last because the bare "3d" test would otherwise catch texts meant for the
        // branches above.
        text.contains("福彩3d") || text.contains("福彩 3d") || text.contains("fc3d") || text.contains("3d") -> selectNoticeCoverAsset("fc3d", text)
        else -> selectNoticeCoverAsset("lottery", text)
    }
}

fun resolveAuthorAvatarUrl(url: String?, seed: String): String {
    return resolveLocalAssetUrl(url) ?: resolveDefaultAvatarUrl(seed)
}

/**
 * A blank seed hashes as "user". The mask with Int.MAX_VALUE keeps the hash non-negative, so the
 * index is valid. For example, "ab" gives 97, then 97*33+98 = 3299, and 3299 % 6 = 5, which
 * selects avatar-06.
 */
private fun resolveDefaultAvatarUrl(seed: String): String {
    val source = seed.trim().ifBlank { "user" }
    var hash = 0
    source.forEach { char ->
        hash = (hash * 33 + char.code) and Int.MAX_VALUE
    }
    return resolveLocalAssetUrl(defaultAvatarUrls[hash % defaultAvatarUrls.size]).orEmpty()
}

/**
 * The lookup order is: the fallback URL's file name mapped through the catalog, the catalog entry
 * for the team name, the fallback URL itself, and then a generated badge. The generated badge is
 * reached only when the fallback is blank and the catalog has no match.
 */
fun resolveTeamLogoUrl(teamName: String, sport: String?, fallbackUrl: String?): String {
    val catalogSport = normalizeCatalogSport(sport)
    val fallback = fallbackUrl.orEmpty().trim()
    val remoteFile = normalizeRemoteLogoFile(fallback)
    val remoteMappedUrl = remoteFile.takeIf { it.isNotBlank() }?.let { teamLogoCatalog.fileMap[it] }
    return resolveLocalAssetUrl(remoteMappedUrl ?: resolveTeamLogoAsset(teamName, catalogSport))
        ?: resolveLocalAssetUrl(fallback)
        ?: buildGeneratedTeamLogoDataUri(teamName, catalogSport)
}

internal fun loadTeamLogoCatalog(): TeamLogoCatalog {
    val raw = AppRuntime.readAssetText("sports-team-logo-catalog.json").orEmpty()
    if (raw.isBlank()) return TeamLogoCatalog(emptyMap(), emptyMap())

    return runCatching {
        val type = object : TypeToken<Map<String, List<TeamLogoCatalogEntry>>>() {}.type
        val parsed = Gson().fromJson<Map<String, List<TeamLogoCatalogEntry>>>(raw, type) ?: emptyMap()
        val teamMapBySport = mutableMapOf<String, MutableMap<String, String>>()
        val fileMap = mutableMapOf<String, String>()
        parsed.forEach { (source, entries) ->
            val sport = normalizeCatalogSport(source)
            val teamMap = teamMapBySport.getOrPut(sport) { mutableMapOf() }
            entries.forEach { item ->
                val file = item.file.orEmpty().trim()
                if (file.isBlank()) return@forEach
                val assetUrl = "/team-logos/$sport/$file"
                // Keyed by the lowercased file name across all sports, so a later entry with the
                // same file name overwrites an earlier one.
                fileMap[file.lowercase()] = assetUrl
                item.teams.orEmpty()
                    .map { it.trim() }
                    .filter { it.isNotBlank() }
                    .forEach { teamName ->
                        teamMap[teamName] = assetUrl
                        teamMap[normalizeTeamNameKey(teamName)] = assetUrl
                    }
            }
        }
        TeamLogoCatalog(teamMapBySport, fileMap)
    }.getOrDefault(TeamLogoCatalog(emptyMap(), emptyMap()))
}

/**
 * normalizeCatalogSport yields only "basketball" or "football", so the second lookup runs only for
 * basketball and retries in the football map.
 */
private fun resolveTeamLogoAsset(teamName: String, sport: String): String? {
    return resolveTeamLogoAssetFromSport(teamName, sport)?.takeIf { it.isNotBlank() }
        ?: if (sport != "football") resolveTeamLogoAssetFromSport(teamName, "football") else null
}

private fun resolveTeamLogoAssetFromSport(teamName: String, sport: String): String? {
    val teamMap = teamLogoCatalog.teamMap[sport].orEmpty()
    teamNameCandidates(teamName, sport).forEach { candidate ->
        teamMap[candidate]?.let { return it }
    }
    return null
}

/**
 * The linked set keeps insertion order and drops duplicates. For example, "维拉" gives ["维拉",
 * "阿斯顿维拉"], because its normalized form equals the raw name.
 */
private fun teamNameCandidates(teamName: String, sport: String): List<String> {
    val candidates = linkedSetOf<String>()
    addTeamNameCandidate(candidates, teamName)
    sportsTeamAliases[normalizeCatalogSport(sport)].orEmpty()[teamName.trim()]?.let { addTeamNameCandidate(candidates, it) }
    sportsTeamAliases[normalizeCatalogSport(sport)].orEmpty()[normalizeTeamNameKey(teamName)]?.let { addTeamNameCandidate(candidates, it) }
    return candidates.toList()
}

private fun addTeamNameCandidate(candidates: MutableSet<String>, value: String) {
    val trimmed = value.trim()
    if (trimmed.isBlank()) return
    candidates.add(trimmed)
    val normalized = normalizeTeamNameKey(trimmed)
    if (normalized.isNotBlank()) candidates.add(normalized)
}

private fun normalizeCatalogSport(value: String?): String {
    return when (value.orEmpty().trim().lowercase()) {
        "basket", "bk", "jclq", "basketball" -> "basketball"
        else -> "football"
    }
}

/**
 * Strips whitespace, middle dots, hyphens, underscores, periods and both kinds of parentheses,
 * then strips at most one of each listed suffix. "足球俱乐部" is tried before "俱乐部", so a name ending
 * in "足球俱乐部" loses the whole suffix. For example, "Real Madrid" becomes "realmadrid".
 */
private fun normalizeTeamNameKey(value: String): String {
    return value.trim()
        .replace(Regex("[\\s·\\-_.（）()]"), "")
        .removeSuffix("足球俱乐部")
        .removeSuffix("俱乐部")
        .removeSuffix("队")
        .lowercase()
}

/**
 * Drops the query and fragment before taking the last path segment. For example,
 * "/logos/Team.PNG?v=2#top" gives "team.png", matching fileMap's lowercase keys.
 */
private fun normalizeRemoteLogoFile(value: String): String {
    if (value.isBlank()) return ""
    return value.substringBefore("?").substringBefore("#").substringAfterLast("/").trim().lowercase()
}

/**
 * Draws a shield badge showing the first character of the team name, or "队" when the name is
 * blank, with colours chosen by sport.
 */
private fun buildGeneratedTeamLogoDataUri(teamName: String, sport: String): String {
    val initial = teamName.trim().take(1).ifBlank { "队" }
    val isBasketball = normalizeCatalogSport(sport) == "basketball"
    val accent = if (isBasketball) "#F5A623" else "#FF2442"
    val fill = if (isBasketball) "#FFF2D8" else "#FFF0F2"
    val svg = """
        <svg width="96" height="96" viewBox="0 0 96 96" fill="none" xmlns="http://www.w3.org/2000/svg">
          <rect width="96" height="96" rx="48" fill="#F7F8FA"/>
          <path d="M48 10L76 22V47C76 65 64 79 48 86C32 79 20 65 20 47V22L48 10Z" fill="$fill" stroke="$accent" stroke-width="5" stroke-linejoin="round"/>
          <circle cx="48" cy="46" r="23" fill="#FFFFFF" stroke="$accent" stroke-width="3"/>
          <text x="48" y="56" text-anchor="middle" font-size="25" font-family="sans-serif" font-weight="800" fill="#111111">$initial</text>
        </svg>
    """.trimIndent()
    // URLEncoder uses form encoding, which turns spaces into "+". Those are rewritten to "%20" so
    // the data URI decodes them as spaces; a literal "+" is already encoded as "%2B" and is not
    // affected.
    val encoded = URLEncoder.encode(svg, "UTF-8").replace("+", "%20")
    return "data:image/svg+xml;charset=utf-8,$encoded"
}

// Stand-in for the app's HTTP API server, for local runs and tests (not shipped in the app).
// This file: the JSON answers (field names follow the app's DTOs), built from the store's records.
package com.dradetra.stub

import java.time.LocalDate
import java.time.Duration
import kotlinx.serialization.json.JsonObject

/**
 * Builds the JSON objects the stub server returns, each computed on demand from the StubStore's
 * in-memory users, schemes, orders, draws, matches, notices, ledgers, commissions and tickets.
 * Larger views reuse smaller ones: metrics supplies a card's rankingMetrics and the feed's sort
 * keys, detail starts from card and drops some of its fields, referralSummary feeds both revenue
 * and workbench, and profile embeds creatorGrowth. The feed, workbench and ticket lists page with
 * a numeric offset cursor and a limit bounded by a range through intParam, while draw history
 * pages by issue. Invalid query values are handed to bad or notFound. Many fields are fixed in
 * this stub rather than derived from records, such as phoneVerified and deviceRemembered always
 * true, zero frozen and withdrawing amounts, every ranking option marked available, and a match
 * feed source of stub.
 */
fun StubStore.profile(u: User, token: String? = null) = obj(
    "id" to u.id, "phone" to u.phone, "nickname" to u.nickname, "role" to u.role, "displayId" to u.displayId,
    "email" to u.email, "emailVerified" to (u.email != null), "phoneVerified" to true, "token" to token,
    "creatorTier" to u.creatorTier, "verificationStatus" to u.verificationStatus, "avatarUrl" to u.avatarUrl,
    "headline" to u.headline, "bio" to u.bio, "redBeanBalance" to u.redBeans, "isGold" to u.isGold,
    "creatorGrowth" to creatorGrowth(u),
)

/** Paid schemes the user published today (UTC): each uses one of the day's paid quota. */
fun StubStore.paidPublishedToday(u: User): Int {
    val today = ts().take(10)
    return schemes.values.count { it.authorId == u.id && it.price > 0 && it.publishedAt.take(10) == today }
}

/**
 * Creator growth, from the user's growth record; the day's paid quota left is its daily quota less
 * today's paid schemes. A user made eligible (a test hook) and without a record is offered expert admission,
 * and keeps that first-level record once admitted.
 */
fun StubStore.creatorGrowth(u: User): JsonObject? {
    val record = u.growth ?: if (!u.expertEligible && u.role != "expert") return null else obj(
        "growthLevel" to "L1", "displayTitle" to "新锐作者", "growthScore" to 100, "nextLevelScore" to 100, "nextLevelLabel" to "认证专家",
    )
    val daily = record.int("paidSchemeQuotaDaily") ?: 0
    val used = paidPublishedToday(u)
    return record + obj(
        "identity" to u.role, "paidSchemeQuotaDaily" to daily, "paidSchemeQuotaUsed" to used,
        "paidSchemeQuotaRemaining" to maxOf(daily - used, 0),
        "quotaState" to when { daily == 0 -> "none"; used < daily -> "available"; else -> "exhausted" },
        "expertAdmissionState" to when { u.expertEligible -> "eligible"; u.role == "expert" -> "approved"; else -> "none" },
    )
}

fun sessionJson(s: Session) = obj(
    "token" to s.token, "issuedAt" to s.issuedAt.toString(), "expiresAt" to s.expiresAt.toString(),
    "refreshAfter" to s.issuedAt.plus(Duration.ofDays(7)).toString(), "serverNow" to ts(),
    "lastValidatedAt" to s.lastValidatedAt.toString(), "deviceRemembered" to true,
)

private fun unlockState(o: Order) = when (o.status) { "paid" -> "unlocked"; "pending" -> "pending_payment"; else -> "locked" }

fun StubStore.orderJson(o: Order) = obj(
    "id" to o.id, "schemeId" to o.schemeId, "userId" to o.userId, "amount" to o.amount, "status" to o.status,
    "paymentStatus" to if (o.status == "paid") "paid" else "unpaid", "paymentChannel" to "red-bean",
    "unlocked" to (o.status == "paid"), "unlockState" to unlockState(o),
    "unlockExplanation" to when (o.status) { "paid" -> "已解锁，可查看完整内容"; "pending" -> "待支付，支付后解锁"; else -> "订单已关闭" },
    "amountLabel" to "${o.amount} 红豆", "createdAt" to o.createdAt, "paidAt" to o.paidAt,
)

fun StubStore.meOrderJson(o: Order): JsonObject {
    val s = schemes.getValue(o.schemeId)
    return orderJson(o) + obj(
        "schemeTitle" to s.title, "lotteryType" to s.lotteryType, "authorId" to s.authorId, "authorName" to users[s.authorId]?.nickname,
        "hasAttribution" to (o.referrerUserId != null), "attributionState" to if (o.referrerUserId != null) "attributed" else "none",
    )
}

fun rechargeJson(o: RechargeOrder) = obj(
    "outTradeNo" to o.outTradeNo, "userId" to o.userId, "amountCny" to o.amountCny, "baseRedBean" to o.baseRedBean,
    "bonusRedBean" to o.bonusRedBean, "amountRedBean" to o.baseRedBean + o.bonusRedBean, "status" to o.status, "createdAt" to o.createdAt,
)

// ---------------------------------------------------------------- schemes and experts

/** Hit record of an author's settled schemes, oldest first. */
fun StubStore.metrics(authorId: String, s: Scheme? = null): JsonObject {
    val results = schemes.values.filter { it.authorId == authorId && it.hitStatus in setOf("hit", "miss") }
        .sortedBy { it.publishedAt }.map { it.hitStatus == "hit" }
    var maxMiss = 0
    var run = 0
    for (hit in results) { run = if (hit) 0 else run + 1; maxMiss = maxOf(maxMiss, run) }
    val weekAgo = now().minus(Duration.ofDays(7)).toString()
    return obj(
        "settledSampleCount" to results.size, "hitCount" to results.count { it },
        "hitRate" to if (results.isEmpty()) 0.0 else results.count { it }.toDouble() / results.size,
        "currentHitStreak" to results.takeLastWhile { it }.size, "currentMissRun" to results.takeLastWhile { !it }.size,
        "maxMissRun" to maxMiss, "favoriteCount" to (s?.favoriteCount ?: 0),
        "newFavoriteCount7d" to schemeFollows.values.count { f -> s != null && (f[s.id] ?: "") >= weekAgo },
        "heatScore" to (s?.let { heat(it) } ?: 0.0),
    )
}

fun heat(s: Scheme) = s.salesCount * 3.0 + s.favoriteCount * 2.0 + s.viewCount * 0.1

fun StubStore.card(s: Scheme, viewer: User?): JsonObject {
    val closed = salesClosed(s)
    val unlocked = isUnlocked(viewer, s)
    return obj(
        "id" to s.id, "cardType" to "scheme", "detailPath" to "/schemes/${s.id}", "contentType" to s.contentType,
        "lotteryType" to s.lotteryType, "playType" to s.playType, "issue" to s.issue, "title" to s.title, "summary" to s.summary,
        "preview" to s.preview, "coverImageUrl" to s.coverImageUrl, "price" to s.price, "noHitRefundEnabled" to s.noHitRefund,
        "marketState" to if (s.status != "published") s.status else if (closed) "closed" else "on_sale",
        "marketStateLabel" to if (s.status != "published") "已下架" else if (closed) "已截止" else "销售中",
        "unlockActionState" to when { unlocked -> "unlocked"; closed || s.status != "published" -> "unavailable"; else -> "can_unlock" },
        "contentRevealState" to if (unlocked) "revealed" else "hidden",
        "favoriteCount" to s.favoriteCount, "favorited" to (viewer != null && schemeFollows[viewer.id]?.containsKey(s.id) == true),
        "rankingMetrics" to metrics(s.authorId, s), "tags" to s.tags, "authorId" to s.authorId,
        "authorName" to (users[s.authorId]?.nickname ?: ""), "authorAvatarUrl" to users[s.authorId]?.avatarUrl,
        "facets" to obj(
            "schemeDomain" to if (s.isSports) "sports" else "lottery", "schemeType" to s.contentType,
            "sport" to when (s.lotteryType) { "jczq" -> "football"; "jclq" -> "basketball"; else -> null },
            "matchIds" to s.matchIds, "priceRedBean" to s.price,
        ),
        "status" to s.status, "hitStatus" to s.hitStatus, "hitSummary" to s.hitSummary,
        "drawStatus" to if (drawOf(s.lotteryType, s.issue) != null) "drawn" else "waiting",
        "salesCount" to s.salesCount, "viewCount" to s.viewCount, "publishedAt" to s.publishedAt,
        "createdAt" to s.publishedAt, "updatedAt" to s.updatedAt, "unlocked" to unlocked,
    )
}

/** The detail hides content, contentPayload and schemeNote until the viewer has unlocked the scheme. */
fun StubStore.detail(s: Scheme, viewer: User?): JsonObject {
    val unlocked = isUnlocked(viewer, s)
    val order = paidOrder(viewer, s)
    val pending = orders.values.any { it.userId == viewer?.id && it.schemeId == s.id && it.status == "pending" }
    val recent = schemes.values.filter { it.authorId == s.authorId && it.id != s.id && it.hitStatus != null }
        .sortedByDescending { it.publishedAt }.take(5).map {
            obj("id" to "rr_${it.id}", "schemeId" to it.id, "issue" to it.issue, "lotteryType" to it.lotteryType, "playType" to it.playType,
                "title" to it.title, "status" to it.status, "hitStatus" to it.hitStatus, "hitLabel" to if (it.hitStatus == "hit") "中" else "未中",
                "price" to it.price, "noHitRefundEnabled" to it.noHitRefund, "publishedAt" to it.publishedAt, "detailPath" to "/schemes/${it.id}")
        }
    val base = card(s, viewer)
    return JsonObject(base - "facets" - "cardType" - "detailPath") + obj(
        "content" to s.content.takeIf { unlocked }, "contentPayload" to s.payload?.takeIf { unlocked },
        "schemeNote" to s.note?.takeIf { unlocked },
        "unlockState" to when { unlocked -> "unlocked"; pending -> "pending_payment"; else -> "locked" },
        "unlockExplanation" to when {
            s.price == 0 -> "免费方案"
            unlocked -> "已解锁"
            else -> "支付 ${s.price} 红豆解锁完整内容"
        },
        "paidOrderId" to order?.id, "authorRecentRecords" to recent,
    )
}

fun StubStore.expert(u: User): JsonObject {
    val own = schemes.values.filter { it.authorId == u.id }
    val published = own.filter { it.status == "published" }
    val settled = own.filter { it.hitStatus in setOf("hit", "miss") }.sortedByDescending { it.publishedAt }
    val last10 = settled.take(10)
    val paid = orders.values.filter { it.status == "paid" && schemes[it.schemeId]?.authorId == u.id }
    val m = metrics(u.id)
    return obj(
        "id" to u.id, "nickname" to u.nickname, "avatarUrl" to u.avatarUrl, "headline" to u.headline, "bio" to u.bio,
        "role" to u.role, "creatorTier" to u.creatorTier, "isGold" to u.isGold, "totalSchemes" to own.size,
        "publishedSchemes" to published.size, "followerCount" to expertFollows.values.count { u.id in it },
        "totalSalesCount" to own.sumOf { it.salesCount }, "totalViewCount" to own.sumOf { it.viewCount },
        "recordSummary" to "近${last10.size}期中${last10.count { it.hitStatus == "hit" }}",
        "hitScore" to "${last10.count { it.hitStatus == "hit" }}/${last10.size}", "rollingHitRate" to m["hitRate"],
        "settledCount" to settled.size, "hitCount" to settled.count { it.hitStatus == "hit" },
        "waitingCount" to own.count { it.hitStatus == null && it.status == "published" },
        "unlockedCount" to paid.size, "paidOrderCount" to paid.size, "paidGmvAmount" to paid.sumOf { it.amount.toLong() },
        "latestIssue" to published.maxByOrNull { it.publishedAt }?.issue,
        "averagePrice" to own.filter { it.price > 0 }.map { it.price }.average().takeUnless { it.isNaN() },
        "sampleCount" to settled.size, "updatedAt" to ts(),
    )
}

fun StubStore.expertUser(id: String) = users[id]?.takeIf { it.role == "expert" } ?: notFound("EXPERT_NOT_FOUND", "专家不存在")

private val RANKINGS = linkedMapOf("all" to "综合", "win_rate" to "命中率", "streak" to "连红", "drawdown" to "回撤", "heat" to "人气")

fun StubStore.feed(viewer: User?, q: Map<String, String>): JsonObject {
    val ranking = q["ranking"] ?: "all"
    if (ranking !in RANKINGS) bad("INVALID_RANKING", "排序方式无效")
    val category = q["category"]?.lowercase()
    val base = schemes.values.filter { s ->
        s.status == "published" && when (category) {
            null, "all" -> true
            "sports" -> s.isSports
            else -> s.lotteryType == category
        } && (q["contentType"] == null || s.contentType == q["contentType"])
    }
    val list = base.filter { s ->
        (q["playType"] == null || s.playType == q["playType"]) &&
            (q["playGroup"] == null || playTypes[s.playType]?.str("group") == q["playGroup"])
    }
    val byDate = list.sortedByDescending { it.publishedAt }
    val metricsOf = list.associate { it.id to metrics(it.authorId, it) }
    fun m(s: Scheme, key: String) = metricsOf.getValue(s.id)[key].toString().toDouble()
    val sorted = when (ranking) {
        "win_rate" -> byDate.sortedByDescending { m(it, "hitRate") }
        "streak" -> byDate.sortedByDescending { m(it, "currentHitStreak") }
        "drawdown" -> byDate.sortedBy { m(it, "maxMissRun") }
        "heat" -> byDate.sortedByDescending { heat(it) }
        else -> byDate
    }
    val offset = q["cursor"]?.let { it.toIntOrNull() ?: bad("INVALID_CURSOR", "分页游标无效") } ?: 0
    val limit = q.intParam("limit", 20, 1..50)
    val hasMore = offset + limit < sorted.size
    fun facets(from: Collection<Scheme>) = playTypes.values.map { p ->
        obj("key" to p.str("key"), "label" to p.str("label"), "group" to p.str("group"),
            "count" to from.count { it.playType == p.str("key") }, "priority" to p.int("priority"))
    }
    return obj(
        "items" to sorted.drop(offset).take(limit).map { card(it, viewer) },
        "nextCursor" to if (hasMore) (offset + limit).toString() else null, "hasMore" to hasMore,
        "facets" to obj("playTypes" to facets(base).filter { it.int("count")!! > 0 },
            "playCatalog" to facets(schemes.values.filter { it.status == "published" })),
        "ranking" to ranking, "rankingWindow" to (q["rankingWindow"] ?: "d30"),
        "rankingOptions" to RANKINGS.map { (k, v) -> obj("key" to k, "label" to v, "available" to true) },
        "heatRankReady" to true,
    )
}

// ---------------------------------------------------------------- lottery, sports, notices

fun StubStore.drawJson(d: Draw) = obj(
    "lotteryType" to d.lotteryType, "issue" to d.issue, "openDate" to d.openDate, "numbers" to d.numbers,
    "status" to "drawn", "drawStatus" to "drawn", "productState" to "official_confirmed", "productStateLabel" to "已开奖",
    "stateLayer" to "official", "publicStatus" to "published", "displayStatus" to "confirmed", "officialStatus" to "confirmed",
    "publishSource" to d.source, "publishObservedAt" to d.observedAt, "confirmedAt" to d.observedAt,
    "confirmationMethod" to "official", "officialConfirmationPending" to false, "officialResultVersion" to 1,
    "displayConfirmed" to true, "officialConfirmed" to true,
)

fun StubStore.drawDetailJson(d: Draw) = drawJson(d) + obj(
    "rulesUrl" to "/h5/rules#${d.lotteryType}", "historyUrl" to "/lottery/${d.lotteryType}/history", "detailSource" to d.source,
    "detailUpdatedAt" to d.observedAt,
) + d.detail

/** Newest first: by open date, then by issue. */
fun StubStore.sortedDraws(lotteryType: String?) = draws.filter { lotteryType == null || it.lotteryType == lotteryType }
    .sortedWith(compareByDescending<Draw> { it.openDate }.thenByDescending { it.issue })

fun StubStore.lotteryType(q: Map<String, String>, required: Boolean = false): String? {
    val raw = q["lotteryType"]?.lowercase() ?: return if (required) bad("VALIDATION_ERROR", "lotteryType 不能为空") else null
    return raw.takeIf { it in StubStore.LOTTERY_TYPES } ?: bad("INVALID_LOTTERY_TYPE", "彩种无效")
}

fun StubStore.history(q: Map<String, String>): JsonObject {
    val since = q["since"]?.takeIf { it.isNotBlank() }
    val all = sortedDraws(lotteryType(q)).filter { since == null || it.issue < since }
    val limit = q.intParam("limit", 20, 1..100)
    val page = all.take(limit)
    return obj("items" to page.map { drawJson(it) }, "nextSince" to if (all.size > limit) page.last().issue else null, "hasMore" to (all.size > limit))
}

fun StubStore.matchJson(m: Match) = obj(
    "id" to m.id, "sport" to m.sport, "competition" to m.competition, "competitionShort" to m.competitionShort,
    "competitionKey" to m.competitionKey, "matchCode" to m.matchCode, "businessDate" to m.businessDate,
    "homeTeam" to m.homeTeam, "awayTeam" to m.awayTeam, "startsAt" to m.startsAt,
    // Display words, as the match card compares and shows them (在售 colours it as on sale).
    "saleStatus" to if (m.resultState == "scheduled") "在售" else "停售",
    "resultState" to when (m.resultState) { "confirmed" -> "已确认"; "live" -> "进行中"; else -> "未开赛" },
    "publicState" to when (m.resultState) { "confirmed" -> "完场"; "live" -> "进行中"; else -> "未开赛" },
    "isOfficialCompetition" to true, "confirmationMethod" to m.confirmedAt?.let { "official" },
    "homeScore" to m.homeScore, "awayScore" to m.awayScore,
    "score" to if (m.homeScore != null && m.awayScore != null) obj("home" to m.homeScore, "away" to m.awayScore) else null,
    "schemeCount" to schemes.values.count { it.status == "published" && m.id in it.matchIds },
)

/** view=results gives confirmed matches, newest first; otherwise live and upcoming ones. window counts days. */
fun StubStore.sportsFeed(q: Map<String, String>): JsonObject {
    val sport = when (q["sport"]?.lowercase()) {
        "football", "jczq" -> "football"
        "basketball", "jclq" -> "basketball"
        else -> bad("UNSUPPORTED_SPORT", "不支持的运动类型")
    }
    val results = q["view"] == "results"
    var list = matches.values.filter { it.sport == sport && (it.resultState == "confirmed") == results }
        .sortedBy { it.startsAt }.let { if (results) it.reversed() else it }
    q["window"]?.let { raw ->
        val days = raw.toIntOrNull()?.coerceIn(1, 90) ?: bad("VALIDATION_ERROR", "window 必须是整数")
        val anchor = list.firstOrNull()?.let { LocalDate.parse(it.businessDate) }
        if (anchor != null) list = list.filter {
            val d = LocalDate.parse(it.businessDate)
            if (results) !d.isBefore(anchor.minusDays(days - 1L)) else d.isBefore(anchor.plusDays(days.toLong()))
        }
    }
    list = list.take(q.intParam("limit", 50, 1..200))
    val dates = list.map { it.businessDate }.distinct().sorted()
    return obj("sport" to sport, "source" to "stub", "updatedAt" to ts(), "selectedDate" to dates.firstOrNull(),
        "dateTabs" to dates, "items" to list.map { matchJson(it) })
}

fun noticeJson(n: Notice) = obj(
    "id" to n.id, "type" to n.type, "priority" to n.priority, "label" to n.label, "title" to n.title, "body" to n.body,
    "content" to n.body, "link" to n.link, "contentUrl" to n.link, "coverImageUrl" to n.coverImageUrl, "aiEnhanced" to false,
    "isPinned" to n.isPinned, "pinExpireAt" to "", "publishedAt" to n.publishedAt, "createdAt" to n.publishedAt,
)

fun StubStore.noticeList(q: Map<String, String>) = obj(
    "data" to notices.filter { q["type"] == null || it.type == q["type"] }
        .sortedWith(compareByDescending<Notice> { it.isPinned }.thenByDescending { it.priority }.thenByDescending { it.publishedAt })
        .take(q.intParam("limit", 20, 1..50)).map(::noticeJson),
)

// ---------------------------------------------------------------- me, wallet, revenue, support

fun StubStore.stats(u: User): JsonObject {
    val own = orders.values.filter { it.userId == u.id }
    val paid = own.filter { it.status == "paid" }
    return obj(
        "purchasedSchemeCount" to paid.map { it.schemeId }.distinct().size,
        "followedSchemeCount" to (schemeFollows[u.id]?.size ?: 0), "followedExpertCount" to (expertFollows[u.id]?.size ?: 0),
        "orderCount" to own.size, "paidOrderCount" to paid.size, "totalPaidAmount" to paid.sumOf { it.amount },
        "unreadMessageCount" to messages.count { it.userId == u.id && !it.read },
    )
}

fun StubStore.follows(u: User, type: String): JsonObject {
    if (type !in setOf("all", "schemes", "experts")) bad("VALIDATION_ERROR", "type 无效")
    val s = schemeFollows[u.id].orEmpty().keys.reversed().mapNotNull { schemes[it] }
    val e = expertFollows[u.id].orEmpty().keys.reversed().mapNotNull { users[it] }
    return obj(
        "type" to type,
        "followedSchemes" to if (type == "experts") emptyList() else s.map { card(it, u) },
        "followedExperts" to if (type == "schemes") emptyList() else e.map { expert(it) },
        "stats" to obj("followedSchemeCount" to s.size, "followedExpertCount" to e.size, "totalCount" to s.size + e.size),
    )
}

fun StubStore.messageList(u: User) = obj("items" to messages.filter { it.userId == u.id }.reversed().map {
    obj("id" to it.id, "title" to it.title, "body" to it.body, "type" to it.type, "isRead" to it.read,
        "createdAt" to it.createdAt, "productStateLabel" to it.label)
})

fun StubStore.purchased(u: User): JsonObject {
    val items = orders.values.filter { it.userId == u.id && it.status == "paid" }.reversed().map { o ->
        val s = schemes.getValue(o.schemeId)
        val draw = drawOf(s.lotteryType, s.issue)
        val status = s.hitStatus?.takeIf { it == "hit" || it == "miss" } ?: if (draw != null) "pending_settlement" else "waiting_draw"
        obj(
            "id" to o.id, "schemeId" to s.id, "orderId" to o.id, "contentType" to s.contentType, "lotteryType" to s.lotteryType,
            "title" to s.title, "issue" to s.issue, "drawIssue" to draw?.issue, "status" to status,
            "drawStatus" to if (draw != null) "已开奖" else "待开奖", "hitSummary" to (s.hitSummary ?: if (draw != null) "待结算" else "待开奖"),
            "price" to o.amount, "playType" to s.playType, "authorId" to s.authorId, "authorName" to users[s.authorId]?.nickname,
            "detailUrl" to "/schemes/${s.id}", "purchasedAt" to o.paidAt, "drawDate" to draw?.openDate, "drawNumbers" to draw?.numbers,
        )
    }
    fun count(status: String) = items.count { it.str("status") == status }
    return obj("items" to items, "summary" to obj("totalCount" to items.size, "hitCount" to count("hit"), "missCount" to count("miss"),
        "pendingSettlementCount" to count("pending_settlement"), "pendingDrawCount" to count("waiting_draw")))
}

fun StubStore.beanLedgerJson(u: User, limit: Int) = obj("items" to beanLedger.filter { it.userId == u.id }.reversed().take(limit).map {
    obj("id" to it.id, "userId" to it.userId, "orderId" to it.orderId, "schemeId" to it.schemeId, "entryType" to it.entryType,
        "amountDelta" to it.delta, "balanceAfter" to it.balanceAfter, "settlementType" to "instant", "note" to it.note, "createdAt" to it.createdAt)
})

fun StubStore.diamondLedgerJson(u: User, limit: Int) = obj("items" to diamondLedger.filter { it.userId == u.id }.reversed().take(limit).map {
    obj("id" to it.id, "userId" to it.userId, "commissionRecordId" to it.commissionId, "sourceEventType" to it.sourceEventType,
        "sourceEventId" to it.sourceEventId, "entryType" to it.entryType, "amountDelta" to it.delta, "availableAfter" to it.availableAfter,
        "frozenAfter" to 0, "withdrawingAfter" to 0, "note" to it.note, "createdAt" to it.createdAt)
})

fun StubStore.packagesJson() = obj("items" to packages.filter { it.bool("enabled") != false }.map { p ->
    val base = p.int("baseRedBean") ?: 0
    val bonus = p.int("bonusRedBean") ?: 0
    obj("amountCny" to p.int("amountCny"), "baseRedBean" to base, "bonusRedBean" to bonus, "amountRedBean" to base + bonus,
        "enabled" to true, "sortOrder" to (p.int("sortOrder") ?: 0))
})

private fun StubStore.invitees(u: User) = users.values.filter { it.referrerId == u.id }
private fun StubStore.active(u: User) = orders.values.any { it.userId == u.id && it.status == "paid" }

fun StubStore.referralSummary(u: User): JsonObject {
    val activeCount = invitees(u).count { active(it) }
    val levels = policy.objects("teamLevels").sortedBy { it.int("minActive") }
    val level = levels.lastOrNull { (it.int("minActive") ?: 0) <= activeCount }
    val next = levels.firstOrNull { (it.int("minActive") ?: 0) > activeCount }
    val mine = commissions.filter { it.userId == u.id }
    val direct = mine.filter { it.type == "direct" }.sumOf { it.amount }
    val team = mine.filter { it.type == "team" }.sumOf { it.amount }
    return obj(
        "userId" to u.id, "referralCode" to u.referralCode, "referredCount" to invitees(u).size, "activatedReferralCount" to activeCount,
        "directCommissionRedDiamond" to direct, "teamCommissionRedDiamond" to team, "teamPerformanceRedDiamond" to direct + team,
        "teamLevel" to (level?.str("level") ?: ""), "teamLevelName" to (level?.str("name") ?: ""),
        "nextTeamLevelName" to next?.str("name"), "nextLevelRequiredActive" to next?.int("minActive"), "updatedAt" to ts(),
    )
}

private fun StubStore.policyJson() = obj(
    "authorShareBps" to policy.int("authorShareBps"), "directCommissionBps" to policy.int("directCommissionBps"),
    "teamCommissionBps" to policy.int("teamCommissionBps"),
)

fun StubStore.revenue(u: User) = obj(
    "userId" to u.id,
    "balance" to obj("userId" to u.id, "availableAmount" to u.diamonds, "frozenAmount" to 0, "withdrawingAmount" to 0,
        "lifetimeEarnedAmount" to u.diamondsEarned, "lifetimeWithdrawnAmount" to 0, "currency" to "red_diamond", "updatedAt" to ts()),
    "referrals" to referralSummary(u),
    "recentCommissions" to commissions.filter { it.userId == u.id }.reversed().take(20).map {
        obj("id" to it.id, "commissionType" to it.type, "sourceEventType" to "scheme_order_paid", "beneficiaryRole" to "referrer",
            "amountBase" to it.base, "commissionRateBps" to it.bps, "commissionAmount" to it.amount, "redDiamondAmount" to it.amount,
            "status" to "settled", "createdAt" to it.createdAt)
    },
    "withdrawalRequired" to false, "policy" to policyJson(), "notDo" to policy.strings("notDo"), "updatedAt" to ts(),
)

fun StubStore.workbench(u: User, q: Map<String, String>): JsonObject {
    val members = invitees(u).sortedByDescending { it.createdAt }
    val offset = q["cursor"]?.let { it.toIntOrNull() ?: bad("INVALID_CURSOR", "分页游标无效") } ?: 0
    val limit = q.intParam("limit", 20, 1..100)
    val hasMore = offset + limit < members.size
    val summary = referralSummary(u)
    return obj(
        "userId" to u.id, "summary" to summary,
        "members" to obj("items" to members.drop(offset).take(limit).map { m ->
            obj("userId" to m.id, "nickname" to m.nickname, "maskedPhone" to m.phone.take(3) + "****" + m.phone.takeLast(4),
                "avatar" to m.avatarUrl, "distributionRole" to "member", "creatorIdentity" to m.role, "joinedAt" to m.createdAt,
                "status" to if (active(m)) "active" else "inactive", "bindingStatus" to "bound", "certificationStatus" to m.verificationStatus)
        }, "nextCursor" to if (hasMore) (offset + limit).toString() else null, "hasMore" to hasMore),
        "policy" to policyJson(),
        "teamRevenue" to mapOf("direct" to summary["directCommissionRedDiamond"], "team" to summary["teamCommissionRedDiamond"],
            "total" to summary["teamPerformanceRedDiamond"]),
        "updatedAt" to ts(),
    )
}

fun ticketJson(t: Ticket) = obj(
    "id" to t.id, "userId" to t.userId, "category" to t.category, "status" to t.status, "title" to t.title, "unreadCount" to 0,
    "version" to t.version, "lastMessageAt" to t.lastMessageAt, "createdAt" to t.createdAt, "updatedAt" to t.updatedAt,
)

fun ticketDetail(t: Ticket) = obj("ticket" to ticketJson(t), "messages" to t.messages, "events" to t.events)

fun StubStore.ticketPage(u: User, q: Map<String, String>): JsonObject {
    val all = tickets.values.filter { it.userId == u.id }.sortedWith(compareByDescending<Ticket> { it.updatedAt }.thenByDescending { it.id })
    val offset = q["cursor"]?.let { it.toIntOrNull() ?: bad("INVALID_CURSOR", "分页游标无效") } ?: 0
    val limit = q.intParam("limit", 20, 1..50)
    val hasMore = offset + limit < all.size
    return obj("items" to all.drop(offset).take(limit).map(::ticketJson), "nextCursor" to if (hasMore) (offset + limit).toString() else null, "hasMore" to hasMore)
}

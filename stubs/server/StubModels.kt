// Stand-in for the app's HTTP API server, for local runs and tests (not shipped in the app).
// This file: the in-memory records the stand-in keeps, and loading them from stubs/seed.json.
package com.dradetra.stub

import java.io.File
import java.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class User(
    val id: String,
    val displayId: String,
    var phone: String,
    var passwordHash: String,
    var nickname: String,
    var role: String,
    val referralCode: String,
    val referrerId: String?,
    val createdAt: String,
) {
    var email: String? = null
    var avatarUrl: String? = null
    var headline: String? = null
    var bio: String? = null
    var creatorTier: String? = null
    var isGold = false
    var verificationStatus = "none"
    var passwordResetRequired = false
    var expertEligible = false
    /** The creator growth record (level, title, score, paidSchemeQuotaDaily), seeded for the experts. */
    var growth: JsonObject? = null
    var redBeans = 0
    var diamonds = 0
    var diamondsEarned = 0
}

class Session(val token: String, val userId: String, val issuedAt: Instant, val expiresAt: Instant) {
    var lastValidatedAt: Instant = issuedAt
}

class Scheme(
    val id: String,
    val authorId: String,
    val contentType: String,
    val lotteryType: String,
    val playType: String?,
    val issue: String,
    val title: String,
    val summary: String,
    val preview: String,
    val content: String,
    val payload: JsonElement?,
    val note: String?,
    val price: Int,
    val noHitRefund: Boolean,
    val tags: List<String>,
    val matchIds: List<String>,
    val coverImageUrl: String?,
    val publishedAt: String,
) {
    var status = "published"
    var hitStatus: String? = null
    var hitSummary: String? = null
    var salesCount = 0
    var viewCount = 0
    var favoriteCount = 0
    var updatedAt = publishedAt
    val isSports get() = lotteryType == "jczq" || lotteryType == "jclq"
}

class Draw(
    val lotteryType: String,
    val issue: String,
    val openDate: String,
    val numbers: List<String>,
    val detail: JsonObject,
    val source: String,
    val observedAt: String,
)

class Match(
    val id: String,
    val sport: String,
    val competition: String,
    val competitionShort: String,
    val matchCode: String,
    val businessDate: String,
    val homeTeam: String,
    val awayTeam: String,
    val startsAt: String,
    val competitionKey: String,
) {
    var resultState = "scheduled" // scheduled, live, confirmed
    var homeScore: Int? = null
    var awayScore: Int? = null
    var confirmedAt: String? = null
}

class Notice(
    val id: Long,
    val type: String,
    val priority: Int,
    val label: String,
    val title: String,
    val body: String,
    val link: String,
    val coverImageUrl: String?,
    val isPinned: Int,
    val publishedAt: String,
)

class Order(
    val id: String,
    val schemeId: String,
    val userId: String,
    val amount: Int,
    val referrerUserId: String?,
    val sourceScene: String?,
    val createdAt: String,
) {
    var status = "pending" // pending, paid, cancelled
    var paidAt: String? = null
}

class BeanEntry(
    val id: String, val userId: String, val orderId: String?, val schemeId: String?,
    val entryType: String, val delta: Int, val balanceAfter: Int, val note: String, val createdAt: String,
)

class DiamondEntry(
    val id: String, val userId: String, val commissionId: String?, val sourceEventType: String,
    val sourceEventId: String, val entryType: String, val delta: Int, val availableAfter: Int,
    val note: String, val createdAt: String,
)

class Commission(
    val id: String, val userId: String, val type: String, val base: Int, val bps: Int,
    val amount: Int, val orderId: String, val createdAt: String,
)

class Message(
    val id: String, val userId: String, val type: String, val title: String, val body: String,
    val label: String?, val createdAt: String,
) {
    var read = false
}

class Ticket(val id: String, val userId: String, val category: String, val title: String, val createdAt: String) {
    var status = "open"
    var version = 1
    var updatedAt = createdAt
    var lastMessageAt: String? = null
    val messages = mutableListOf<JsonObject>()
    val events = mutableListOf<JsonObject>()
}

class RechargeOrder(
    val outTradeNo: String, val userId: String, val amountCny: Int, val baseRedBean: Int,
    val bonusRedBean: Int, val createdAt: String,
) {
    val status = "CREATED" // billing is not rebuilt: orders stay unpaid
}

/**
 * Codes are kept only in memory here: issueCode in StubStore prints each one to stdout and sends
 * no email, although the reply to the app says the code was sent.
 */
class Code(val code: String, val userId: String, val expiresAt: Instant)

class Release(var versionCode: Int, var versionName: String, var minVersionCode: Int, var message: String?)

/** Reads the seed file: system property stub.seed, else stubs/seed.json found from the working dir upwards. */
fun loadSeed(path: String? = System.getProperty("stub.seed")): JsonObject {
    val file = path?.let(::File) ?: generateSequence(File("").absoluteFile) { it.parentFile }
        .map { File(it, "stubs/seed.json") }
        .firstOrNull { it.isFile }
        ?: error("stubs/seed.json not found; set -Dstub.seed=/path/to/seed.json")
    return Json.parseToJsonElement(file.readText()).jsonObject
}

// Stand-in for the app's HTTP API server, for local runs and tests (not shipped in the app).
// This file: the in-memory state and the work behind each endpoint. Callers hold the store's lock.
package com.dradetra.stub

import java.security.SecureRandom
import java.time.Duration
import java.util.Base64
import kotlinx.serialization.json.JsonObject

class StubStore(seed: JsonObject) {
    val users = LinkedHashMap<String, User>()
    val sessions = HashMap<String, Session>()
    val schemes = LinkedHashMap<String, Scheme>()
    val draws = mutableListOf<Draw>()
    val matches = LinkedHashMap<String, Match>()
    val notices = mutableListOf<Notice>()
    val orders = LinkedHashMap<String, Order>()
    val beanLedger = mutableListOf<BeanEntry>()
    val diamondLedger = mutableListOf<DiamondEntry>()
    val commissions = mutableListOf<Commission>()
    val messages = mutableListOf<Message>()
    val tickets = LinkedHashMap<String, Ticket>()
    val rechargeOrders = HashMap<String, RechargeOrder>()
    /** userId -> (expertId or schemeId -> followedAt), in follow order. */
    val expertFollows = HashMap<String, LinkedHashMap<String, String>>()
    val schemeFollows = HashMap<String, LinkedHashMap<String, String>>()
    val codes = HashMap<String, Code>()
    val lastCodes = HashMap<String, String>()
    val app: JsonObject = seed.objOrEmpty("app")
    val policy: JsonObject = seed.objOrEmpty("policy")
    val playTypes: Map<String, JsonObject> = seed.objects("playTypes").associateBy { it.str("key")!! }
    val packages: List<JsonObject> = seed.objects("rechargePackages")
    val release = Release(
        app.int("latestVersionCode") ?: 0, app.str("latestVersion") ?: "", app.int("minVersionCode") ?: 0, app.str("updateMessage"),
    )
    var configVersion = app.int("configVersion") ?: 1
    private val random = SecureRandom()
    private var seq = 1000

    fun nextId(prefix: String) = "$prefix${++seq}"

    init {
        for (u in seed.objects("users")) {
            val user = User(
                u.str("id")!!, u.str("displayId") ?: "D${++seq}", u.str("phone")!!, "", u.str("nickname")!!, u.str("role") ?: "user",
                u.str("referralCode")!!, u.str("referrerId"), u.str("createdAt") ?: "2026-01-01T00:00:00Z",
            )
            user.passwordHash = hash(user, u.str("password")!!)
            user.headline = u.str("headline"); user.bio = u.str("bio"); user.avatarUrl = u.str("avatarUrl")
            user.creatorTier = u.str("creatorTier"); user.isGold = u.bool("isGold") ?: false
            user.growth = u["growth"] as? JsonObject
            if (user.role == "expert") user.verificationStatus = "approved"
            users[user.id] = user
        }
        for (d in seed.objects("draws")) {
            draws += Draw(d.str("lotteryType")!!, d.str("issue")!!, d.str("openDate")!!, d.strings("numbers"), d.objOrEmpty("detail"), "seed", d.str("openDate") + "T13:30:00Z")
        }
        for (s in seed.objects("schemes")) {
            val scheme = Scheme(
                s.str("id")!!, s.str("authorId")!!, s.str("contentType") ?: "scheme", s.str("lotteryType")!!, s.str("playType"),
                s.str("issue")!!, s.str("title")!!, s.str("summary")!!, s.str("preview") ?: "", s.str("content") ?: "",
                s["payload"], s.str("schemeNote"), s.int("price") ?: 0, s.bool("noHitRefund") ?: false, s.strings("tags"),
                s.strings("matchIds"), s.str("coverImageUrl"), s.str("publishedAt")!!,
            )
            scheme.hitStatus = s.str("hitStatus"); scheme.hitSummary = s.str("hitSummary")
            scheme.salesCount = s.int("salesCount") ?: 0; scheme.viewCount = s.int("viewCount") ?: 0
            scheme.favoriteCount = s.int("favoriteCount") ?: 0
            schemes[scheme.id] = scheme
        }
        for (m in seed.objects("matches")) {
            val match = Match(
                m.str("id")!!, m.str("sport")!!, m.str("competition")!!, m.str("competitionShort") ?: "", m.str("matchCode") ?: "",
                m.str("businessDate")!!, m.str("homeTeam")!!, m.str("awayTeam")!!, m.str("startsAt")!!,
                m.str("competitionKey") ?: m.str("competitionShort").orEmpty().lowercase(),
            )
            match.resultState = m.str("resultState") ?: "scheduled"
            match.homeScore = m.int("homeScore"); match.awayScore = m.int("awayScore")
            if (match.resultState == "confirmed") match.confirmedAt = match.startsAt
            matches[match.id] = match
        }
        for (n in seed.objects("notices")) {
            notices += Notice(
                n.long("id")!!, n.str("type") ?: "system", n.int("priority") ?: 0, n.str("label") ?: "", n.str("title")!!,
                n.str("body") ?: "", n.str("link") ?: "", n.str("coverImageUrl"), n.int("isPinned") ?: 0, n.str("publishedAt")!!,
            )
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    private fun hash(user: User, password: String) = sha256Hex("${user.id}:$password".toByteArray())
    private fun randomToken() = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    fun userByToken(token: String?): User? {
        val session = sessions[token ?: return null] ?: return null
        if (session.expiresAt.isBefore(now())) { sessions.remove(token); return null }
        return users[session.userId]
    }

    fun session(token: String): Session = sessions.getValue(token)

    private fun checkPhone(phone: String) {
        if (!Regex("^1\\d{10}$").matches(phone)) bad("INVALID_PHONE", "手机号格式不正确")
    }

    private fun checkPassword(password: String) {
        if (password.length !in 6..64) bad("WEAK_PASSWORD", "密码长度需为 6-64 位")
    }

    private fun newSession(user: User): Session {
        val issued = now()
        return Session(randomToken(), user.id, issued, issued.plus(Duration.ofDays(30))).also { sessions[it.token] = it }
    }

    private fun revokeSessions(user: User) = sessions.values.removeIf { it.userId == user.id }

    fun login(body: JsonObject): JsonObject {
        val phone = body.text("phone")
        val user = users.values.firstOrNull { it.phone == phone }
        if (user == null || user.passwordHash != hash(user, body.str("password").orEmpty())) {
            bad("INVALID_CREDENTIALS", "手机号或密码错误")
        }
        return authResponse(user, newSession(user))
    }

    fun register(body: JsonObject): JsonObject {
        val phone = body.text("phone").also(::checkPhone)
        val password = body.str("password").orEmpty().also(::checkPassword)
        val invite = body.text("code", max = 32)
        if (body.objOrEmpty("agreements").bool("accepted") != true) bad("AGREEMENT_REQUIRED", "请先阅读并同意用户协议与隐私政策")
        if (users.values.any { it.phone == phone }) conflict("PHONE_ALREADY_REGISTERED", "该手机号已注册")
        val referrer = users.values.firstOrNull { it.referralCode.equals(invite, ignoreCase = true) }
            ?: bad("INVITE_CODE_INVALID", "邀请码无效")
        val id = nextId("u")
        var code: String
        do { code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("") }
        while (users.values.any { it.referralCode == code })
        val user = User(id, "D${id.drop(1)}", phone, "", "用户${phone.takeLast(4)}", "user", code, referrer.id, ts())
        user.passwordHash = hash(user, password)
        users[id] = user
        message(user.id, "system", "欢迎加入", "注册成功，你的邀请人是 ${referrer.nickname}。", "系统")
        message(referrer.id, "referral", "新成员加入", "${user.nickname} 通过你的邀请码注册。", "推广")
        return authResponse(user, newSession(user))
    }

    fun authResponse(user: User, session: Session) = obj(
        "token" to session.token,
        "user" to profile(user, session.token),
        "session" to sessionJson(session),
        "passwordResetRequired" to user.passwordResetRequired,
    )

    fun validate(user: User, token: String): JsonObject {
        val session = session(token).also { it.lastValidatedAt = now() }
        return authResponse(user, session)
    }

    fun changePassword(user: User, body: JsonObject): JsonObject {
        if (user.passwordHash != hash(user, body.str("currentPassword").orEmpty())) bad("INVALID_PASSWORD", "当前密码不正确")
        val next = body.str("newPassword").orEmpty().also(::checkPassword)
        if (hash(user, next) == user.passwordHash) bad("PASSWORD_UNCHANGED", "新密码不能与当前密码相同")
        user.passwordHash = hash(user, next)
        user.passwordResetRequired = false
        revokeSessions(user)
        val session = newSession(user)
        return obj("token" to session.token, "session" to sessionJson(session), "passwordResetRequired" to false)
    }

    /** Makes a 6-digit code, keeps it for 10 minutes and writes it to the log (stdout). */
    private fun issueCode(email: String, purpose: String, user: User) {
        val code = "%06d".format(random.nextInt(1_000_000))
        codes["$purpose:$email"] = Code(code, user.id, now().plus(Duration.ofMinutes(10)))
        lastCodes[email] = code
        println("[stub-server] $purpose code for $email: $code")
    }

    private fun takeCode(email: String, purpose: String, code: String, userId: String? = null): Code {
        val stored = codes["$purpose:$email"]
        if (stored == null || stored.code != code || stored.expiresAt.isBefore(now()) || (userId != null && stored.userId != userId)) {
            bad("INVALID_CODE", "验证码错误或已过期")
        }
        codes.remove("$purpose:$email")
        return stored
    }

    private fun checkEmail(email: String): String {
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) bad("INVALID_EMAIL", "邮箱格式不正确")
        return email.lowercase()
    }

    fun sendEmailCode(user: User, body: JsonObject): JsonObject {
        requireSelf(user, body.text("userId"))
        val email = checkEmail(body.text("target"))
        val channel = body.str("channel") ?: "email"
        val purpose = body.str("purpose") ?: "bind_email"
        if (channel != "email" || purpose != "bind_email") bad("UNSUPPORTED_CHANNEL", "暂不支持该验证方式")
        if (users.values.any { it.email == email && it.id != user.id }) conflict("EMAIL_ALREADY_BOUND", "该邮箱已绑定其他账号")
        issueCode(email, purpose, user)
        // The reply tells the app the code went to this address, but this stub sends no mail; the
        // code can only be read from the stdout line that issueCode writes.
        return obj("status" to "sent", "channel" to channel, "purpose" to purpose, "message" to "验证码已发送至 $email")
    }

    fun bindEmail(user: User, body: JsonObject): JsonObject {
        requireSelf(user, body.text("userId"))
        val email = checkEmail(body.text("email"))
        takeCode(email, "bind_email", body.text("code"), user.id)
        if (users.values.any { it.email == email && it.id != user.id }) conflict("EMAIL_ALREADY_BOUND", "该邮箱已绑定其他账号")
        user.email = email
        return obj("profile" to profile(user), "verification" to "verified")
    }

    fun sendResetCode(body: JsonObject): JsonObject {
        val email = checkEmail(body.text("email"))
        // As with binding, no mail is sent: a reset code exists only in memory and in the stdout
        // log, and only when some user already has this email bound.
        users.values.firstOrNull { it.email == email }?.let { issueCode(email, "reset_password", it) }
        // Same answer whether or not the email is bound, so accounts cannot be probed.
        return obj("status" to "sent", "message" to "如果该邮箱已绑定账号，验证码已发送")
    }

    fun resetPassword(body: JsonObject): JsonObject {
        val email = checkEmail(body.text("email"))
        val password = body.str("password").orEmpty().also(::checkPassword)
        val code = takeCode(email, "reset_password", body.text("code"))
        val user = users.getValue(code.userId)
        user.passwordHash = hash(user, password)
        revokeSessions(user)
        return obj("status" to "reset", "message" to "密码已重置，请重新登录")
    }

    /** The user named in a query or body must be the caller. */
    fun requireSelf(user: User, userId: String?) {
        if (userId != null && userId != user.id) fail(403, "FORBIDDEN", "无权访问其他用户的数据")
    }

    fun updateProfile(user: User, body: JsonObject): JsonObject {
        requireSelf(user, body.text("userId"))
        val nickname = body.text("nickname", max = 20)
        if (nickname.length < 2) bad("INVALID_NICKNAME", "昵称至少 2 个字")
        if (users.values.any { it.nickname == nickname && it.id != user.id }) conflict("NICKNAME_TAKEN", "昵称已被使用")
        user.nickname = nickname
        user.headline = body.str("headline")?.take(40)
        user.bio = body.str("bio")?.take(200)
        return obj("profile" to profile(user))
    }

    fun updateAvatar(user: User, body: JsonObject): JsonObject {
        requireSelf(user, body.text("userId"))
        val url = body.text("avatarUrl", max = 500)
        // Any address the app gives is kept: a picked photo arrives as the phone's content:// URI.
        if (url.isBlank()) bad("INVALID_AVATAR_URL", "头像地址无效")
        user.avatarUrl = url
        return obj("profile" to profile(user))
    }

    fun applyExpert(user: User, body: JsonObject): JsonObject {
        requireSelf(user, body.text("userId"))
        return when {
            user.role == "expert" -> obj("success" to false, "message" to "你已是认证专家")
            user.expertEligible -> {
                user.role = "expert"; user.verificationStatus = "approved"; user.expertEligible = false
                obj("success" to true, "message" to "已确认成为专家")
            }
            user.verificationStatus == "pending" -> obj("success" to false, "message" to "申请审核中，请耐心等待")
            else -> {
                user.verificationStatus = "pending"
                obj("success" to true, "message" to "申请已提交，等待审核")
            }
        }
    }

    fun message(userId: String, type: String, title: String, body: String, label: String?) {
        messages += Message(nextId("msg"), userId, type, title, body, label, ts())
    }

    // ---------------------------------------------------------------- schemes, orders and wallet

    fun drawOf(lotteryType: String, issue: String) = draws.firstOrNull { it.lotteryType == lotteryType && it.issue == issue }

    /** Sales stop once the issue is drawn or any of the scheme's matches has kicked off. */
    fun salesClosed(s: Scheme): Boolean =
        if (s.isSports) s.matchIds.any { matches[it]?.resultState != "scheduled" } else drawOf(s.lotteryType, s.issue) != null

    fun paidOrder(user: User?, scheme: Scheme) =
        orders.values.firstOrNull { it.userId == user?.id && it.schemeId == scheme.id && it.status == "paid" }

    fun isUnlocked(user: User?, s: Scheme) = s.price == 0 || (user != null && (user.id == s.authorId || paidOrder(user, s) != null))

    fun scheme(id: String) = schemes[id] ?: notFound("SCHEME_NOT_FOUND", "方案不存在或已下架")

    fun createOrder(user: User, body: JsonObject): Any {
        requireSelf(user, body.text("userId"))
        val scheme = scheme(body.text("schemeId"))
        paidOrder(user, scheme)?.let { return orderJson(it) }
        if (scheme.status != "published" || scheme.price <= 0 || scheme.authorId == user.id || salesClosed(scheme)) {
            conflict("SCHEME_NOT_AVAILABLE", "方案暂不可解锁")
        }
        val referrer = body.str("referrerUserId")?.takeIf { it != user.id && users.containsKey(it) }
        val order = orders.values.firstOrNull { it.userId == user.id && it.schemeId == scheme.id && it.status == "pending" }
            ?: Order(nextId("o"), scheme.id, user.id, scheme.price, referrer, body.str("sourceScene"), ts()).also { orders[it.id] = it }
        return Created(orderJson(order))
    }

    fun payOrder(user: User, orderId: String, body: JsonObject): JsonObject {
        val order = orders[orderId]?.takeIf { it.userId == user.id } ?: notFound("ORDER_NOT_FOUND", "订单不存在")
        if (order.status == "paid") return orderJson(order)
        if (order.status != "pending") conflict("ORDER_NOT_PAYABLE", "订单已关闭")
        val channel = body.str("paymentChannel") ?: "red-bean"
        if (channel != "red-bean") bad("PAYMENT_CHANNEL_UNSUPPORTED", "仅支持红豆支付")
        val scheme = schemes.getValue(order.schemeId)
        if (scheme.status != "published" || salesClosed(scheme)) {
            order.status = "cancelled"
            conflict("SCHEME_NOT_AVAILABLE", "方案已停止解锁")
        }
        if (user.redBeans < order.amount) conflict("INSUFFICIENT_RED_BEAN_BALANCE", "红豆余额不足")
        addBeans(user, -order.amount, "unlock_consume", "解锁方案《${scheme.title}》", order)
        order.status = "paid"
        order.paidAt = ts()
        scheme.salesCount++
        message(user.id, "unlock", "方案解锁成功", "你已解锁《${scheme.title}》，可查看完整内容。", "已解锁")
        users[scheme.authorId]?.let { author ->
            addDiamonds(author, share(order.amount, "authorShareBps"), "scheme_sale_income", order, null, "方案《${scheme.title}》售出")
        }
        val direct = users[order.referrerUserId ?: user.referrerId ?: ""]
        if (direct != null) {
            commission(direct, "direct", order, "directCommissionBps")
            users[direct.referrerId ?: ""]?.let { commission(it, "team", order, "teamCommissionBps") }
        }
        return orderJson(order)
    }

    private fun share(amount: Int, policyKey: String) = amount * (policy.int(policyKey) ?: 0) / 10_000

    private fun commission(beneficiary: User, type: String, order: Order, policyKey: String) {
        val bps = policy.int(policyKey) ?: 0
        val amount = order.amount * bps / 10_000
        if (amount <= 0) return
        val c = Commission(nextId("c"), beneficiary.id, type, order.amount, bps, amount, order.id, ts())
        commissions += c
        val label = if (type == "direct") "直推佣金" else "团队佣金"
        addDiamonds(beneficiary, amount, "${type}_commission", order, c.id, label)
        message(beneficiary.id, "income", "推广收益到账", "$label $amount 红钻已到账。", "收益")
    }

    fun addBeans(user: User, delta: Int, type: String, note: String, order: Order? = null) {
        user.redBeans += delta
        beanLedger += BeanEntry(nextId("rb"), user.id, order?.id, order?.schemeId, type, delta, user.redBeans, note, ts())
    }

    private fun addDiamonds(user: User, delta: Int, type: String, order: Order, commissionId: String?, note: String) {
        if (delta <= 0) return
        user.diamonds += delta
        user.diamondsEarned += delta
        diamondLedger += DiamondEntry(nextId("rd"), user.id, commissionId, "scheme_order_paid", order.id, type, delta, user.diamonds, note, ts())
    }

    fun createRecharge(user: User, body: JsonObject): JsonObject {
        val amount = body.int("amountCny") ?: bad("VALIDATION_ERROR", "amountCny 不能为空")
        val pkg = packages.firstOrNull { it.int("amountCny") == amount && it.bool("enabled") != false }
            ?: bad("RECHARGE_PACKAGE_NOT_FOUND", "没有该充值档位")
        val order = RechargeOrder(
            "RC${System.currentTimeMillis()}${++seq}", user.id, amount, pkg.int("baseRedBean") ?: 0, pkg.int("bonusRedBean") ?: 0, ts(),
        )
        rechargeOrders[order.outTradeNo] = order
        // This order string only imitates an Alipay app-pay request: app_id is stub and sign is
        // the literal text unsigned. The string carries no real signature, so it cannot start a
        // real Alipay payment, and the recharge order never leaves CREATED.
        return rechargeJson(order) + obj(
            "orderString" to "app_id=stub&method=alipay.trade.app.pay&out_trade_no=${order.outTradeNo}&total_amount=$amount.00&sign=unsigned",
        )
    }

    fun rechargeOrder(user: User, outTradeNo: String): JsonObject =
        rechargeJson(rechargeOrders[outTradeNo]?.takeIf { it.userId == user.id } ?: notFound("RECHARGE_ORDER_NOT_FOUND", "充值订单不存在"))

    fun createAuthorScheme(user: User, body: JsonObject): Created {
        requireSelf(user, body.text("authorId"))
        if (user.role != "expert") fail(403, "EXPERT_REQUIRED", "认证专家才能发布方案")
        val contentType = body.text("contentType")
        if (contentType != "scheme" && contentType != "post") bad("INVALID_CONTENT_TYPE", "内容类型无效")
        val lotteryType = body.text("lotteryType").lowercase()
        // A post may be filed under the community topic instead of a lottery, and has no issue.
        if (lotteryType !in LOTTERY_TYPES && !(contentType == "post" && lotteryType == "community")) bad("INVALID_LOTTERY_TYPE", "彩种无效")
        val price = body.int("price") ?: bad("VALIDATION_ERROR", "price 不能为空")
        if (price !in 0..999) bad("INVALID_PRICE", "价格需在 0-999 红豆之间")
        if (price > 0 && (creatorGrowth(user)?.int("paidSchemeQuotaRemaining") ?: 0) <= 0) conflict("PAID_QUOTA_EXHAUSTED", "今日暂无付费发布额度")
        val summary = body.text("summary", max = 200, optional = true)
        val scheme = Scheme(
            nextId("s"), user.id, contentType, lotteryType, body.str("playType"), body.text("issue", max = 20, optional = contentType == "post"), body.text("title", max = 60),
            summary, summary.take(40), body.text("content", max = 5000), body["contentPayload"], null, price,
            body.bool("noHitRefundEnabled") ?: false, body.strings("tags").take(5), emptyList(), body.str("coverImageUrl"), ts(),
        )
        if (salesClosed(scheme)) conflict("ISSUE_CLOSED", "该期已开奖，不能发布")
        schemes[scheme.id] = scheme
        return Created(detail(scheme, user))
    }

    fun archive(user: User, id: String, body: JsonObject): JsonObject {
        requireSelf(user, body.text("authorId"))
        val scheme = schemes[id]?.takeIf { it.authorId == user.id } ?: notFound("SCHEME_NOT_FOUND", "方案不存在")
        scheme.status = "archived"
        scheme.updatedAt = ts()
        return card(scheme, user)
    }

    // ---------------------------------------------------------------- follows and support

    fun toggleFollowExpert(user: User, body: JsonObject): JsonObject {
        requireSelf(user, body.text("userId"))
        val expertId = body.text("expertId")
        if (users[expertId]?.role != "expert") notFound("EXPERT_NOT_FOUND", "专家不存在")
        if (expertId == user.id) bad("CANNOT_FOLLOW_SELF", "不能关注自己")
        val follows = expertFollows.getOrPut(user.id) { LinkedHashMap() }
        if (follows.remove(expertId) != null) return obj("followed" to false)
        val at = ts().also { follows[expertId] = it }
        return obj("followed" to true, "item" to obj("id" to "fe_${user.id}_$expertId", "expertId" to expertId, "userId" to user.id, "followedAt" to at))
    }

    fun toggleFollowScheme(user: User, body: JsonObject): JsonObject {
        requireSelf(user, body.text("userId"))
        val scheme = scheme(body.text("schemeId"))
        val followed = body.bool("followed") ?: bad("VALIDATION_ERROR", "followed 不能为空")
        val follows = schemeFollows.getOrPut(user.id) { LinkedHashMap() }
        if (followed && scheme.id !in follows) { follows[scheme.id] = ts(); scheme.favoriteCount++ }
        if (!followed && follows.remove(scheme.id) != null) scheme.favoriteCount--
        val item = follows[scheme.id]?.let {
            obj("id" to "fs_${user.id}_${scheme.id}", "userId" to user.id, "schemeId" to scheme.id, "seriesId" to scheme.id,
                "schemeTitle" to scheme.title, "lotteryType" to scheme.lotteryType, "followedAt" to it)
        }
        return obj("followed" to followed, "item" to item)
    }

    fun ticket(user: User, id: String) = tickets[id]?.takeIf { it.userId == user.id } ?: notFound("TICKET_NOT_FOUND", "工单不存在")

    fun createTicket(user: User, body: JsonObject): Any {
        val clientId = body.text("clientMessageId", max = 64)
        tickets.values.firstOrNull { t -> t.userId == user.id && t.messages.any { it.str("clientMessageId") == clientId } }
            ?.let { return ticketDetail(it) }
        val text = body.text("body", max = 2000)
        val ticket = Ticket(nextId("T"), user.id, body.text("category", max = 32), text.take(20), ts())
        tickets[ticket.id] = ticket
        event(ticket, "created", null, "open")
        addTicketMessage(ticket, text, clientId, body)
        return Created(ticketDetail(ticket))
    }

    fun sendTicketMessage(user: User, id: String, body: JsonObject): JsonObject {
        val ticket = ticket(user, id)
        val clientId = body.text("clientMessageId", max = 64)
        if (ticket.messages.none { it.str("clientMessageId") == clientId }) {
            if (ticket.status == "closed") conflict("TICKET_CLOSED", "工单已关闭")
            addTicketMessage(ticket, body.text("body", max = 2000), clientId, body)
        }
        return ticketDetail(ticket)
    }

    private fun addTicketMessage(ticket: Ticket, text: String, clientId: String, body: JsonObject) {
        val messageId = nextId("tm")
        val inputs = body.objects("attachments")
        if (inputs.size > 3) bad("TOO_MANY_ATTACHMENTS", "最多 3 个附件")
        val attachments = inputs.map { a ->
            val bytes = runCatching { Base64.getDecoder().decode(a.text("dataBase64", max = 8_000_000)) }
                .getOrElse { bad("INVALID_ATTACHMENT", "附件内容无效") }
            val mime = a.text("mimeType")
            if (!mime.startsWith("image/") && mime != "application/pdf") bad("INVALID_ATTACHMENT", "仅支持图片或 PDF")
            if (bytes.size > 5 * 1024 * 1024) bad("ATTACHMENT_TOO_LARGE", "附件不能超过 5MB")
            obj("id" to nextId("att"), "ticketId" to ticket.id, "messageId" to messageId, "fileName" to a.text("fileName"),
                "mimeType" to mime, "sizeBytes" to bytes.size, "createdAt" to ts())
        }
        val at = ts()
        ticket.messages += obj("id" to messageId, "ticketId" to ticket.id, "senderType" to "user", "body" to text,
            "clientMessageId" to clientId, "attachments" to attachments, "createdAt" to at)
        ticket.lastMessageAt = at
        ticket.updatedAt = at
        ticket.version++
        event(ticket, "message_added", null, null)
    }

    private fun event(ticket: Ticket, type: String, from: String?, to: String?) {
        ticket.events += obj("id" to nextId("ev"), "ticketId" to ticket.id, "eventType" to type, "actorType" to "user",
            "actorId" to ticket.userId, "fromStatus" to from, "toStatus" to to, "createdAt" to ts())
    }

    companion object {
        val LOTTERY_TYPES = listOf("fc3d", "pl3", "pl5", "kl8", "ssq", "dlt", "qxc", "qlc", "tc6plus", "jczq", "jclq")
        /** How many numbers one draw of each type has. */
        val DRAW_SIZES = mapOf("ssq" to 7, "dlt" to 7, "fc3d" to 3, "pl3" to 3, "pl5" to 5, "qlc" to 8, "kl8" to 20, "qxc" to 7, "tc6plus" to 7)
    }
}

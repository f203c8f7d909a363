// Stand-in for the app's HTTP API server, for local runs and tests (not shipped in the app).
// This file: the HTTP server (loopback only), routing, the JSON envelope, the SSE stream, the update
// download, the Kotlin hooks that tests and the console use, and main.
package com.dradetra.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class StubApiServer(seed: JsonObject = loadSeed()) {
    private val store = StubStore(seed)
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private var pinger: ScheduledExecutorService? = null
    private val streams = CopyOnWriteArrayList<SseStream>()
    private val requestSeq = AtomicLong()
    private val routes = mutableListOf<Route>()

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL, e.g. http://127.0.0.1:8787. */
    fun start(port: Int = 0): String {
        check(server == null) { "already started" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        pool = Executors.newCachedThreadPool().also { http.executor = it }
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        http.start()
        server = http
        pinger = Executors.newSingleThreadScheduledExecutor().also {
            it.scheduleAtFixedRate({ streams.forEach { s -> s.send(": ping\n\n") } }, 15, 15, TimeUnit.SECONDS)
        }
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() {
        streams.forEach { it.close() }
        pinger?.shutdownNow()
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    // ------------------------------------------------------------ hooks for tests and the console

    /** Adds a draw (newest for its type) and tells SSE listeners lottery.latest.changed. */
    fun addDraw(lotteryType: String, issue: String, numbers: List<String>, openDate: String = java.time.LocalDate.now().toString()) {
        val type = lotteryType.lowercase()
        val size = StubStore.DRAW_SIZES[type] ?: throw IllegalArgumentException("no draws for $lotteryType")
        require(numbers.size == size) { "$type draws have $size numbers" }
        synchronized(store) {
            require(store.drawOf(type, issue) == null) { "$type $issue already drawn" }
            store.draws += Draw(type, issue, openDate, numbers, JsonObject(emptyMap()), "console", ts())
        }
        publish("lottery.latest.changed", obj("lotteryType" to type, "issue" to issue, "numbers" to numbers))
    }

    /** Sets a live score and tells listeners sports.score.changed. */
    fun updateScore(matchId: String, home: Int, away: Int) {
        synchronized(store) {
            val m = store.matches[matchId] ?: throw IllegalArgumentException("no match $matchId")
            check(m.resultState != "confirmed") { "$matchId is already confirmed" }
            m.resultState = "live"; m.homeScore = home; m.awayScore = away
        }
        publish("sports.score.changed", obj("matchId" to matchId, "homeScore" to home, "awayScore" to away))
    }

    /** Confirms the final result (last score, or the one given) and tells listeners sports.result.confirmed. */
    fun confirmResult(matchId: String, home: Int? = null, away: Int? = null) {
        val payload = synchronized(store) {
            val m = store.matches[matchId] ?: throw IllegalArgumentException("no match $matchId")
            m.homeScore = home ?: m.homeScore ?: 0; m.awayScore = away ?: m.awayScore ?: 0
            m.resultState = "confirmed"; m.confirmedAt = ts()
            obj("matchId" to matchId, "homeScore" to m.homeScore, "awayScore" to m.awayScore)
        }
        publish("sports.result.confirmed", payload)
    }

    /** Publishes a notice and tells listeners notice.published; returns its id. */
    fun publishNotice(title: String, body: String = "", type: String = "system", label: String = "公告", link: String = ""): Long {
        val notice = synchronized(store) {
            Notice((store.notices.maxOfOrNull { it.id } ?: 0) + 1, type, 0, label, title, body, link, null, 0, ts()).also { store.notices += it }
        }
        publish("notice.published", obj("id" to notice.id, "type" to type, "title" to title))
        return notice.id
    }

    /** Announces a release; with force, older versions must update. Its APK is served at /downloads/app-<version>.apk. */
    fun publishRelease(versionCode: Int, force: Boolean = false, versionName: String = versionNameOf(versionCode), message: String? = null) {
        synchronized(store) {
            val r = store.release
            r.versionCode = versionCode; r.versionName = versionName; r.message = message ?: r.message
            if (force) r.minVersionCode = versionCode
            store.configVersion++
        }
    }

    /** Credits red beans to a user (tests only; recharge billing is not rebuilt) and records it in the ledger. */
    fun creditRedBeans(userId: String, amount: Int, note: String = "测试充值") = synchronized(store) {
        require(amount > 0) { "amount must be positive" }
        store.addBeans(store.users[userId] ?: throw IllegalArgumentException("no user $userId"), amount, "admin_credit", note)
    }

    /** The last verification code sent to an email (also written to stdout). */
    fun lastCodeFor(email: String): String? = synchronized(store) { store.lastCodes[email.lowercase()] }

    /** Ends every open SSE stream normally, as a server closing the response does. */
    fun endStreams() = streams.forEach { it.close() }

    /** How many SSE streams are open (lets a test wait until its subscription is connected). */
    fun openStreams(): Int = streams.size

    /** Makes the user's next sign-in answer passwordResetRequired until they change the password. */
    fun requirePasswordChange(userId: String) = synchronized(store) { store.users.getValue(userId).passwordResetRequired = true }

    /** Closes a support ticket as staff would, so the user can begin a new one. */
    fun closeTicket(id: String) = synchronized(store) { store.tickets.getValue(id).status = "closed" }

    /** Offers the user expert admission on My; applying then makes them an expert at once. */
    fun makeExpertEligible(userId: String) = synchronized(store) { store.users.getValue(userId).expertEligible = true }

    /** Answers 503 to requests whose path starts with this (null: none), so a test sees a page's error and its retry. */
    @Volatile var failingPath: String? = null

    fun userIdByPhone(phone: String): String? = synchronized(store) { store.users.values.firstOrNull { it.phone == phone }?.id }

    // ------------------------------------------------------------ HTTP

    private enum class Auth { NONE, OPTIONAL, REQUIRED }

    private class Call(val params: List<String>, val query: Map<String, String>, val body: JsonObject, val user: User?, val token: String?) {
        val me: User get() = user!!
    }

    private class Route(val method: String, val pattern: Regex, val auth: Auth, val handler: StubStore.(Call) -> Any)

    private fun route(method: String, path: String, auth: Auth, handler: StubStore.(Call) -> Any) {
        routes += Route(method, Regex(path.replace("{}", "([^/]+)")), auth, handler)
    }

    private fun StubStore.self(c: Call): User = c.me.also { requireSelf(it, c.query["userId"]) }

    init {
        val R = Auth.REQUIRED
        val O = Auth.OPTIONAL
        route("POST", "/api/auth/login/phone", Auth.NONE) { login(it.body) }
        route("POST", "/api/auth/register/phone", Auth.NONE) { Created(register(it.body)) }
        route("POST", "/api/auth/password/send-reset-code", Auth.NONE) { sendResetCode(it.body) }
        route("POST", "/api/auth/password/reset", Auth.NONE) { resetPassword(it.body) }
        route("GET", "/api/auth/session", R) { validate(it.me, it.token!!) }
        route("POST", "/api/auth/password/change", R) { changePassword(it.me, it.body) }
        route("POST", "/api/me/security/send-code", R) { sendEmailCode(it.me, it.body) }
        route("POST", "/api/me/security/bind-email", R) { bindEmail(it.me, it.body) }
        route("POST", "/api/me/apply-expert", R) { applyExpert(it.me, it.body) }
        route("POST", "/api/me/profile/update", R) { updateProfile(it.me, it.body) }
        route("POST", "/api/me/profile/avatar", R) { updateAvatar(it.me, it.body) }
        route("GET", "/api/me/overview", R) { obj("profile" to profile(self(it)), "stats" to stats(it.me), "creatorGrowth" to creatorGrowth(it.me)) }
        route("GET", "/api/me/follows", R) { follows(self(it), it.query["type"] ?: "all") }
        route("POST", "/api/me/follows/experts", R) { toggleFollowExpert(it.me, it.body) }
        route("POST", "/api/me/follows/schemes", R) { toggleFollowScheme(it.me, it.body) }
        route("GET", "/api/me/messages", R) { messageList(self(it)) }
        route("GET", "/api/me/purchased-results", R) { purchased(self(it)) }
        route("GET", "/api/me/orders", R) { c ->
            val me = self(c)
            obj("items" to orders.values.filter { it.userId == me.id }.reversed().map { meOrderJson(it) })
        }
        route("POST", "/api/orders", R) { createOrder(it.me, it.body) }
        route("POST", "/api/orders/{}/pay", R) { payOrder(it.me, it.params[0], it.body) }
        route("GET", "/api/h5/feed", O) { feed(it.user, it.query) }
        route("GET", "/api/schemes/{}", O) { c ->
            val s = scheme(c.params[0])
            if (s.status != "published" && !isUnlocked(c.user, s)) notFound("SCHEME_NOT_FOUND", "方案不存在或已下架")
            s.viewCount++
            detail(s, c.user)
        }
        route("GET", "/api/experts/{}", O) { expert(expertUser(it.params[0])) }
        route("GET", "/api/experts/{}/schemes", O) { c ->
            val id = expertUser(c.params[0]).id
            obj("items" to schemes.values.filter { it.authorId == id && it.status == "published" }.sortedByDescending { it.publishedAt }
                .take(c.query.intParam("limit", 20, 1..50)).map { card(it, c.user) })
        }
        route("GET", "/api/author/schemes", R) { c ->
            requireSelf(c.me, c.query["authorId"] ?: bad("VALIDATION_ERROR", "authorId 不能为空"))
            obj("items" to schemes.values.filter { it.authorId == c.me.id }.sortedByDescending { it.publishedAt }.map { card(it, c.me) })
        }
        route("POST", "/api/author/schemes", R) { createAuthorScheme(it.me, it.body) }
        route("POST", "/api/author/schemes/{}/archive", R) { archive(it.me, it.params[0], it.body) }
        route("GET", "/api/lottery/latest", O) {
            drawJson(sortedDraws(lotteryType(it.query)).firstOrNull() ?: notFound("LOTTERY_NOT_FOUND", "暂无开奖数据"))
        }
        route("GET", "/api/lottery/history", O) { history(it.query) }
        route("GET", "/api/lottery/detail", O) { c ->
            val issue = c.query["issue"] ?: bad("VALIDATION_ERROR", "issue 不能为空")
            drawDetailJson(drawOf(lotteryType(c.query, required = true)!!, issue) ?: notFound("LOTTERY_NOT_FOUND", "该期开奖不存在"))
        }
        route("GET", "/api/sports/feed", O) { sportsFeed(it.query) }
        route("GET", "/api/notices", O) { noticeList(it.query) }
        route("GET", "/api/notices/{}", O) { c ->
            noticeJson(notices.firstOrNull { it.id.toString() == c.params[0] } ?: notFound("NOTICE_NOT_FOUND", "公告不存在"))
        }
        route("GET", "/api/wallet/ledger", R) { beanLedgerJson(self(it), it.query.intParam("limit", 50, 1..200)) }
        route("GET", "/api/wallet/red-diamond/ledger", R) { diamondLedgerJson(self(it), it.query.intParam("limit", 50, 1..200)) }
        route("GET", "/api/wallet/recharge-packages", O) { packagesJson() }
        route("POST", "/api/wallet/alipay/app-pay", R) { Created(createRecharge(it.me, it.body)) }
        route("GET", "/api/wallet/alipay/recharge-orders/{}", R) { rechargeOrder(it.me, it.params[0]) }
        route("GET", "/api/revenue/overview", R) { revenue(self(it)) }
        route("GET", "/api/revenue/team-workbench", R) { workbench(self(it), it.query) }
        route("GET", "/api/support/tickets", R) { ticketPage(it.me, it.query) }
        route("GET", "/api/support/tickets/{}", R) { ticketDetail(ticket(it.me, it.params[0])) }
        route("POST", "/api/support/tickets", R) { createTicket(it.me, it.body) }
        route("POST", "/api/support/tickets/{}/messages", R) { sendTicketMessage(it.me, it.params[0], it.body) }
        route("GET", "/api/app/bootstrap", Auth.NONE) { bootstrap(it.query) }
    }

    private fun StubStore.bootstrap(q: Map<String, String>): JsonObject {
        if (q["platform"] != "android") bad("UNSUPPORTED_PLATFORM", "仅支持 android")
        val versionCode = q["versionCode"]?.toIntOrNull() ?: bad("VALIDATION_ERROR", "versionCode 必须是整数")
        val r = release
        return obj(
            "configVersion" to configVersion, "serverTime" to ts(), "forceUpdate" to (versionCode < r.minVersionCode),
            "minVersionCode" to r.minVersionCode, "latestVersionCode" to r.versionCode, "latestVersion" to r.versionName,
            "updateUrl" to "/downloads/app-${r.versionName}.apk", "updateMessage" to r.message,
            "apkSha256" to sha256Hex(apkBytes(r.versionName)), "featureFlags" to app["featureFlags"],
            "homeLayout" to app["homeLayout"], "h5Routes" to app["h5Routes"],
        )
    }

    private fun apkBytes(versionName: String) = "STUB-APK $versionName\n".repeat(256).toByteArray()

    private fun handle(ex: HttpExchange) {
        val requestId = "req-${requestSeq.incrementAndGet()}"
        val path = ex.requestURI.rawPath
        val query = parseQuery(ex.requestURI.rawQuery)
        try {
            if (failingPath?.let(path::startsWith) == true) fail(503, "SERVICE_UNAVAILABLE", "服务暂时不可用")
            when {
                path == "/api/realtime/sse" && ex.requestMethod == "GET" -> return stream(ex, query)
                path.startsWith("/downloads/") && ex.requestMethod == "GET" -> return download(ex, path)
            }
            val matching = routes.mapNotNull { r -> r.pattern.matchEntire(path)?.let { r to it } }
            val (route, match) = matching.firstOrNull { it.first.method == ex.requestMethod }
                ?: if (matching.isEmpty()) notFound("NOT_FOUND", "接口不存在") else fail(405, "METHOD_NOT_ALLOWED", "请求方法不支持")
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }
            val body = if (ex.requestMethod == "POST") parseBody(ex) else JsonObject(emptyMap())
            val result = synchronized(store) {
                val user = store.userByToken(token)
                if (route.auth == Auth.REQUIRED && user == null) fail(401, "UNAUTHORIZED", "登录已失效，请重新登录")
                val params = match.groupValues.drop(1).map { URLDecoder.decode(it, Charsets.UTF_8) }
                route.handler(store, Call(params, query, body, user, token.takeIf { user != null }))
            }
            if (result is Created) send(ex, 201, "CREATED", "created", result.data, requestId)
            else send(ex, 200, "OK", "ok", result as JsonElement, requestId)
        } catch (e: ApiFail) {
            send(ex, e.status, e.code, e.message.orEmpty(), null, requestId)
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "INTERNAL_ERROR", "服务器开小差了", null, requestId)
        }
    }

    private fun send(ex: HttpExchange, status: Int, code: String, message: String, data: JsonElement?, requestId: String) {
        val envelope = obj("code" to code, "message" to message, "data" to data, "requestId" to requestId, "timestamp" to ts())
        val bytes = envelope.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
        println("[stub-server] ${ex.requestMethod} ${ex.requestURI.path} -> $status $code")
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
    }

    private fun parseBody(ex: HttpExchange): JsonObject {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrElse { bad("INVALID_JSON", "请求体不是 JSON 对象") }
    }

    private fun download(ex: HttpExchange, path: String) {
        val name = synchronized(store) { store.release.versionName }
        if (path != "/downloads/app-$name.apk") notFound("NOT_FOUND", "安装包不存在")
        val bytes = apkBytes(name)
        ex.responseHeaders.set("Content-Type", "application/vnd.android.package-archive")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    // ------------------------------------------------------------ SSE

    private class SseStream(val topics: Set<String>, private val out: OutputStream) {
        val done = CountDownLatch(1)

        @Synchronized
        fun send(text: String) {
            if (done.count == 0L) return
            try { out.write(text.toByteArray()); out.flush() } catch (_: IOException) { close() }
        }

        fun close() {
            done.countDown()
            runCatching { out.close() }
        }
    }

    /** Holds the request open and writes "event: <topic>\ndata: <json>\n\n" for each change of a subscribed topic. */
    private fun stream(ex: HttpExchange, query: Map<String, String>) {
        val topics = query["topics"].orEmpty().split(',').map { it.trim() }.filter { it in TOPICS }.toSet()
        if (topics.isEmpty()) bad("INVALID_TOPICS", "topics 无效")
        ex.responseHeaders.set("Content-Type", "text/event-stream; charset=utf-8")
        ex.responseHeaders.set("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        val sse = SseStream(topics, ex.responseBody)
        streams += sse
        sse.send(": connected ${topics.joinToString(",")}\n\n")
        try { sse.done.await() } finally { streams -= sse }
    }

    private fun publish(topic: String, payload: JsonObject) {
        val text = "event: $topic\ndata: ${payload + obj("publishedAt" to ts())}\n\n"
        streams.filter { topic in it.topics }.forEach { it.send(text) }
    }

    companion object {
        val TOPICS = setOf("lottery.latest.changed", "sports.score.changed", "sports.result.confirmed", "notice.published")

        /** 2607119 -> "26.07.119". */
        fun versionNameOf(code: Int): String = code.toString().let { "${it.take(2)}.${it.substring(2, 4)}.${it.drop(4)}" }
    }
}

/** Runs the stand-in on a loopback port (first argument, default 8787) and reads console commands from stdin. */
fun main(args: Array<String>) {
    val server = StubApiServer()
    val url = server.start(args.firstOrNull()?.toInt() ?: 8787)
    println("[stub-server] listening on $url")
    println("[stub-server] commands: draw <type> <issue> <n,n,..> | score <match> <h> <a> | confirm <match> | notice <title> | release <code> [force] | quit")
    val console = System.`in`.bufferedReader()
    while (true) {
        val words = (console.readLine() ?: break).trim().split(Regex("\\s+"))
        runCatching {
            when (words[0]) {
                "draw" -> server.addDraw(words[1], words[2], words[3].split(','))
                "score" -> server.updateScore(words[1], words[2].toInt(), words[3].toInt())
                "confirm" -> server.confirmResult(words[1])
                "notice" -> server.publishNotice(words.drop(1).joinToString(" "))
                "release" -> server.publishRelease(words[1].toInt(), force = words.getOrNull(2) == "force")
                "quit" -> { server.stop(); return }
                "" -> Unit
                else -> error("unknown command")
            }
        }.onSuccess { println("[stub-server] done") }.onFailure { println("[stub-server] ${it.message}") }
    }
    Thread.currentThread().join() // stdin closed (e.g. started in the background): keep serving
}

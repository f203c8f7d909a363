/*
 * Exercises the client end to end against one StubApiServer that the companion starts before the
 * class and stops after it. Users, orders and releases therefore persist from test to test. Each
 * test plays a user journey. signUp registers a fresh phone number and stores its token, which the
 * client reads through authTokenProvider, so reassigning token switches the caller. Failures are
 * read through error() as ApiError codes or HTTP statuses. Server hooks such as creditRedBeans,
 * addDraw, lastCodeFor and publishRelease cause changes the API alone cannot.
 */
package com.dradetra.shared.api

import com.dradetra.shared.dto.ArchiveAuthorPostRequestDto
import com.dradetra.shared.dto.BindEmailRequestDto
import com.dradetra.shared.dto.ChangePasswordRequestDto
import com.dradetra.shared.dto.CreateAlipayAppPayOrderRequestDto
import com.dradetra.shared.dto.CreateAuthorSchemeRequestDto
import com.dradetra.shared.dto.CreateOrderRequestDto
import com.dradetra.shared.dto.CreateSupportTicketRequestDto
import com.dradetra.shared.dto.LoginByPhoneRequestDto
import com.dradetra.shared.dto.LoginUserSession
import com.dradetra.shared.dto.LotteryType
import com.dradetra.shared.dto.OrderPaymentStatus
import com.dradetra.shared.dto.OrderStatus
import com.dradetra.shared.dto.OrderUnlockState
import com.dradetra.shared.dto.PayOrderRequestDto
import com.dradetra.shared.dto.RegisterByPhoneRequestDto
import com.dradetra.shared.dto.RegistrationAgreementsDto
import com.dradetra.shared.dto.ResetPasswordRequestDto
import com.dradetra.shared.dto.SendEmailVerificationCodeRequestDto
import com.dradetra.shared.dto.SendPasswordResetCodeRequestDto
import com.dradetra.shared.dto.SendSupportMessageRequestDto
import com.dradetra.shared.dto.UpdateMeAvatarRequestDto
import com.dradetra.shared.dto.UpdateMeProfileRequestDto
import com.dradetra.shared.error.DradetraError
import com.dradetra.shared.realtime.RealtimeEvent
import com.dradetra.shared.realtime.RealtimeEventStreamFactory
import com.dradetra.shared.realtime.RealtimeTopic
import com.dradetra.shared.repository.H5RouteGuard
import com.dradetra.shared.repository.RuntimeConfigRepository
import com.dradetra.stub.StubApiServer
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** SimpleDradetraApiClient with its real transport against the stand-in server (stubs/server). */
class StubServerApiClientTest {
    /**
     * The client reads this through authTokenProvider, so assigning it changes the identity of all
     * later requests.
     */
    private var token: String? = null
    /**
     * A new instance is built for each test, but baseUrl lives in the companion and is already set
     * by startServer before any instance exists.
     */
    private val api = SimpleDradetraApiClient(baseUrl, AndroidHttpUrlConnectionTransport(), authTokenProvider = { token })

    private suspend fun signUp(invite: String = "DRAD2026", password: String = "secret1"): LoginUserSession {
        // phoneSeq is incremented before formatting, so the first number is 13900000001 and every
        // signUp in the run gets a new one.
        val phone = "139%08d".format(++phoneSeq)
        val agreements = RegistrationAgreementsDto(accepted = true, termsVersion = "1", privacyVersion = "1")
        // The default invite code must exist in the server's seed data, or every signUp throws
        // here.
        val response = api.registerByPhone(RegisterByPhoneRequestDto(phone, password, invite, agreements)).getOrThrow()
        token = response.token
        return response.user
    }

    private suspend fun logIn(phone: String, password: String) {
        token = api.loginByPhone(LoginByPhoneRequestDto(phone, password)).getOrThrow().token
    }

    /**
     * Casts the failure to ApiError, so a call that succeeds or fails with another exception type
     * throws at the cast instead of being compared.
     */
    private fun Result<*>.error(): DradetraError.ApiError = exceptionOrNull() as DradetraError.ApiError

    @Test
    fun `accounts register, change and reset passwords, bind email`() = runBlocking {
        // An unknown invite code is refused before any account is created.
        assertEquals("INVITE_CODE_INVALID", api.registerByPhone(
            RegisterByPhoneRequestDto("13911112222", "secret1", "NOPE", RegistrationAgreementsDto(accepted = true)),
        ).error().code)
        val user = signUp()
        assertEquals(0, user.redBeanBalance)
        // Proves the stored token belongs to the user just registered.
        assertEquals(user.id, api.validateSession().getOrThrow().user.id)

        val oldToken = token
        // Changing the password returns a new token, and the next lines show the old token stops
        // working.
        token = api.changePassword(ChangePasswordRequestDto("secret1", "secret2")).getOrThrow().token
        assertEquals(user.id, api.validateSession().getOrThrow().user.id)
        token = oldToken
        assertEquals(401, api.validateSession().error().statusCode)
        // The old password is refused; logIn with the new one restores a valid token for the steps
        // below.
        assertEquals("INVALID_CREDENTIALS", api.loginByPhone(LoginByPhoneRequestDto(user.phone, "secret1")).error().code)
        logIn(user.phone, "secret2")

        val email = "u${user.id}@example.com"
        api.sendEmailVerificationCode(SendEmailVerificationCodeRequestDto(user.id, email)).getOrThrow()
        // A wrong code is refused. lastCodeFor then reads the code the server actually sent to
        // that email.
        assertEquals("INVALID_CODE", api.bindEmail(BindEmailRequestDto(user.id, email, "000000x")).error().code)
        val bound = api.bindEmail(BindEmailRequestDto(user.id, email, server.lastCodeFor(email)!!)).getOrThrow()
        assertEquals(email, bound.profile.email)

        // The reset code is sent to the email bound above, so binding must come first.
        api.sendPasswordResetCode(SendPasswordResetCodeRequestDto(email)).getOrThrow()
        api.resetPassword(ResetPasswordRequestDto(email, server.lastCodeFor(email)!!, "secret3")).getOrThrow()
        // After the reset the current token no longer works, even on a page the user could read
        // before.
        assertEquals("UNAUTHORIZED", api.getMeOverview(user.id).error().code)
        logIn(user.phone, "secret3")
    }

    @Test
    fun `feed pages and filters schemes, details hide paid content, authors publish and archive`() = runBlocking {
        // Small pages make the seeded feed span several pages, and nextCursor continues where the
        // first page ended.
        val first = api.getHomeFeed(limit = 4).getOrThrow()
        val second = api.getHomeFeed(limit = 4, cursor = first.nextCursor).getOrThrow()
        assertTrue(first.hasMore)
        // The two pages share no scheme id.
        assertTrue(first.items.map { it.id }.intersect(second.items.map { it.id }.toSet()).isEmpty())
        // The isNotEmpty check is needed because all is true on an empty list.
        val fc3d = api.getHomeFeed(category = "fc3d", playType = "直选复式").getOrThrow().items
        assertTrue(fc3d.isNotEmpty() && fc3d.all { it.lotteryType == "fc3d" && it.playType == "直选复式" })
        val hot = api.getHomeFeed(ranking = "heat").getOrThrow()
        assertEquals("heat", hot.ranking)
        // The heat ranking must already be in descending heatScore order.
        assertEquals(hot.items.sortedByDescending { it.rankingMetrics!!.heatScore }.map { it.id }, hot.items.map { it.id })

        // A new test instance starts with a null token, so the caller is anonymous and the paid
        // s101 comes back locked without content.
        val paid = api.getSchemeDetail("s101").getOrThrow()
        assertFalse(paid.unlocked)
        assertNull(paid.content)
        assertEquals("locked", paid.unlockState)
        assertTrue(api.getSchemeDetail("s102").getOrThrow().content!!.isNotBlank())
        val expert = api.getExpertDetail("u_e1").getOrThrow()
        assertEquals("老陈说3D", expert.nickname)
        assertTrue(api.getExpertSchemes("u_e1").getOrThrow().items.all { it.authorId == "u_e1" })
        // Unknown ids give HTTP 404.
        assertEquals(404, api.getSchemeDetail("missing").error().statusCode)

        // Signs in as a seeded expert account. The later 403 for an ordinary user shows that
        // publishing depends on who is signed in.
        logIn("13800000003", "expert123")
        val created = api.createAuthorScheme(CreateAuthorSchemeRequestDto(
            contentType = "scheme", lotteryType = "pl5", playType = "direct", authorId = "u_e3", authorName = "x",
            title = "排列五 2026189期 一注", summary = "一注直选", content = "直选：12345", issue = "2026189", price = 20,
        )).getOrThrow()
        // The author sees their own new scheme as unlocked.
        assertTrue(created.unlocked)
        assertTrue(api.getAuthorSchemes("u_e3").getOrThrow().items.any { it.id == created.id })
        // Archiving takes the scheme out of getExpertSchemes, which lists only published schemes.
        assertEquals("archived", api.archiveAuthorPost(created.id, ArchiveAuthorPostRequestDto("u_e3")).getOrThrow().status)
        assertFalse(api.getExpertSchemes("u_e3").getOrThrow().items.any { it.id == created.id })
        // signUp replaces the token with a fresh ordinary user, who may not publish under u_e3.
        signUp()
        assertEquals(403, api.createAuthorScheme(CreateAuthorSchemeRequestDto(
            contentType = "scheme", lotteryType = "pl5", authorId = "u_e3", authorName = "x",
            title = "t", summary = "s", content = "c", issue = "2026189", price = 0,
        )).error().statusCode)
    }

    @Test
    fun `lottery results, sports scores and notices arrive over the stream`() = runBlocking {
        assertEquals("2026080", api.getLotteryLatest(LotteryType.SSQ).getOrThrow().issue)
        val page = api.getLotteryHistory(LotteryType.FC3D, limit = 2).getOrThrow()
        assertTrue(page.hasMore)
        // nextSince continues the history, and the next page holds only older issues. Issues are
        // compared as strings, which orders them correctly only while they have equal length.
        val rest = api.getLotteryHistory(LotteryType.FC3D, limit = 2, since = page.nextSince).getOrThrow()
        assertTrue(rest.items.all { it.issue < page.items.last().issue })
        assertEquals(3, api.getLotteryDetail(LotteryType.SSQ, "2026080").getOrThrow().prizeTiers.size)
        // A missing issue has its own error code rather than the generic NOT_FOUND.
        assertEquals("LOTTERY_NOT_FOUND", api.getLotteryDetail(LotteryType.SSQ, "1999001").error().code)

        // A stream that the server ends completes the flow.
        val ended = CoroutineScope(Dispatchers.IO).launch {
            // Collecting with an empty action keeps the subscription open until the stream ends.
            RealtimeEventStreamFactory.create(baseUrl).subscribe(setOf(RealtimeTopic.NoticePublished)).collect {}
        }
        // openStreams counts streams registered on the server, so this waits until the
        // subscription is connected before ending it.
        while (server.openStreams() == 0) delay(20)
        server.endStreams()
        // Fails the test if the flow does not complete within five seconds of the server closing
        // the stream.
        withTimeout(5_000) { ended.join() }
        // Waits until the server has dropped the closed stream, so the next wait sees only the new
        // subscription.
        while (server.openStreams() > 0) delay(20)

        // Collected outside runBlocking: the stream's reader only notices cancellation at its next line.
        val event = CompletableDeferred<RealtimeEvent>()
        val listening = CoroutineScope(Dispatchers.IO).launch {
            // Only the first event can complete the deferred. Later events are ignored and cannot
            // fail the test.
            RealtimeEventStreamFactory.create(baseUrl).subscribe(setOf(RealtimeTopic.LotteryLatestChanged)).collect { event.complete(it) }
        }
        while (server.openStreams() == 0) delay(20)
        // addDraw stores the draw and publishes lottery.latest.changed to the streams subscribed
        // to that topic.
        server.addDraw("qlc", "2026081", listOf("01", "05", "09", "12", "18", "22", "27", "03"))
        assertTrue(withTimeout(10_000) { event.await() }.rawPayload.contains("2026081"))
        // The job runs in its own scope outside runBlocking, so it must be cancelled here or it
        // would keep collecting.
        listening.cancel()
        // The draw is also stored, so the REST endpoint now reports it as the latest.
        assertEquals("2026081", api.getLotteryLatest(LotteryType.QLC).getOrThrow().issue)

        // updateScore marks the match live with this score.
        server.updateScore("m2", 2, 1)
        val live = api.getSportsFeed("football").getOrThrow().items.first { it.id == "m2" }
        assertEquals(2, live.score!!.home)
        // No score is passed, so confirmResult keeps the 2:1 set above, and the results view then
        // lists the match with the 已确认 state.
        server.confirmResult("m2")
        assertTrue(api.getSportsFeed("football", view = "results").getOrThrow().items.any { it.id == "m2" && it.resultState == "已确认" })

        // publishNotice gives the notice the highest existing id plus one, or 1 when there are
        // none, and returns that id.
        val id = server.publishNotice("停售公告", "系统维护")
        assertTrue(api.getNotices(limit = 10).getOrThrow().data.any { it.id == id })
        assertEquals("停售公告", api.getNotice(id).getOrThrow().title)
        assertEquals(404, api.getNotice(9_999).error().statusCode)
    }

    @Test
    fun `follows of schemes and experts persist`() = runBlocking {
        val user = signUp()
        // Passing followed sets the state outright. toggleFollowExpert without it flips the
        // current state, as the two u_e2 calls show.
        assertTrue(api.toggleFollowScheme(user.id, "s103", followed = true).getOrThrow().followed)
        assertTrue(api.toggleFollowExpert(user.id, "u_e1").getOrThrow().followed)
        assertTrue(api.toggleFollowExpert(user.id, "u_e2").getOrThrow().followed)
        assertFalse(api.toggleFollowExpert(user.id, "u_e2").getOrThrow().followed)
        val follows = api.getMeFollows(user.id).getOrThrow()
        // u_e2 was followed and then unfollowed, so only u_e1 remains.
        assertEquals(listOf("s103"), follows.followedSchemes.map { it.id })
        // A followed scheme also reports favorited.
        assertTrue(follows.followedSchemes.single().favorited)
        assertEquals(listOf("u_e1"), follows.followedExperts.map { it.id })
        // totalCount is one scheme plus one expert.
        assertEquals(2, follows.stats.totalCount)
        api.toggleFollowScheme(user.id, "s103", followed = false).getOrThrow()
        // The schemes filter still returns stats, and after the unfollow the scheme count is 0.
        assertEquals(0, api.getMeFollows(user.id, "schemes").getOrThrow().stats.followedSchemeCount)
        // Following a user who is not an expert, here oneself, is refused as not found.
        assertEquals("EXPERT_NOT_FOUND", api.toggleFollowExpert(user.id, user.id).error().code)
    }

    @Test
    fun `orders are paid with red beans and feed the ledgers and the referrer's revenue`() = runBlocking {
        val referrer = signUp()
        // The referral code comes from the referrer's revenue overview. Their token is saved so
        // the test can act as them again later.
        val code = api.getRevenueOverview(referrer.id).getOrThrow().referrals.referralCode!!
        val referrerToken = token
        // Registering with that code links the buyer to the referrer.
        val buyer = signUp(invite = code)
        val order = api.createOrder(CreateOrderRequestDto(schemeId = "s101", userId = buyer.id)).getOrThrow()
        assertEquals(OrderStatus.Pending, order.status)
        assertEquals(OrderPaymentStatus.Unpaid, order.paymentStatus)
        // A new user starts with 0 red beans, so payment fails for lack of balance.
        assertEquals("INSUFFICIENT_RED_BEAN_BALANCE", api.payOrder(order.id, PayOrderRequestDto()).error().code)
        assertEquals("ORDER_NOT_FOUND", api.payOrder("o-missing").error().code)
        assertEquals("SCHEME_NOT_AVAILABLE", api.createOrder(CreateOrderRequestDto("s106", buyer.id)).error().code)

        // Beans are added through a server hook because recharge orders never get paid through the
        // API, as the recharge test shows.
        server.creditRedBeans(buyer.id, 100)
        val paid = api.payOrder(order.id).getOrThrow()
        assertEquals(OrderUnlockState.Unlocked, paid.unlockState)
        assertTrue(api.getSchemeDetail("s101").getOrThrow().content!!.contains("381"))
        // The ledger is newest first: the -38 for the order, then the 100 credit, leaving 100 − 38
        // = 62, the balance checked next.
        assertEquals(listOf(-38, 100), api.getRedBeanLedger(buyer.id).getOrThrow().map { it.amountDelta })
        assertEquals(62, api.validateSession().getOrThrow().user.redBeanBalance)
        assertEquals(OrderStatus.Paid, api.getMeOrders(buyer.id).getOrThrow().single().status)
        assertEquals("waiting_draw", api.getMePurchasedResults(buyer.id).getOrThrow().items.single().status.toApiValue())
        // Ordering a scheme already bought returns the existing order instead of a new one.
        assertEquals(order.id, api.createOrder(CreateOrderRequestDto("s101", buyer.id)).getOrThrow().id)

        // Switches back to the referrer, because the revenue pages serve only the signed-in user's
        // own data.
        token = referrerToken
        val revenue = api.getRevenueOverview(referrer.id).getOrThrow()
        // The buyer's payment earns the referrer 3, available at once and recorded as the only
        // entry in their red-diamond ledger.
        assertEquals(3, revenue.balance.availableAmount)
        assertEquals(1, revenue.referrals.activatedReferralCount)
        assertEquals(3, api.getRedDiamondLedger(referrer.id).getOrThrow().single().amountDelta)
        val team = api.getTeamWorkbench(referrer.id).getOrThrow()
        assertEquals(listOf(buyer.id), team.members.items.map { it.userId })
        assertEquals("active", team.members.items.single().status)
        // The referrer is refused the buyer's ledger with 403.
        assertEquals(403, api.getRedBeanLedger(buyer.id).error().statusCode)
    }

    @Test
    fun `recharge orders are created and stay unpaid`() = runBlocking {
        val user = signUp()
        // The seeded recharge packages, listed by their CNY amounts.
        assertEquals(listOf(6, 30, 98, 198), api.getRechargePackages().getOrThrow().map { it.amountCny })
        val order = api.createAlipayAppPayOrder(CreateAlipayAppPayOrderRequestDto(30)).getOrThrow()
        assertEquals(330, order.amountRedBean)
        // The order string embeds the trade number that the status lookup below uses.
        assertTrue(order.orderString.contains(order.outTradeNo))
        val status = api.getAlipayRechargeOrder(order.outTradeNo).getOrThrow()
        // The order stays CREATED with no paidAt, and no ledger entry is written, because nothing
        // pays it.
        assertEquals("CREATED", status.status)
        assertNull(status.paidAt)
        assertEquals(user.id, status.userId)
        assertTrue(api.getRedBeanLedger(user.id).getOrThrow().isEmpty())
        // Only amounts that match a package are accepted, and 7 is not one of them.
        assertEquals("RECHARGE_PACKAGE_NOT_FOUND", api.createAlipayAppPayOrder(CreateAlipayAppPayOrderRequestDto(7)).error().code)
    }

    @Test
    fun `support tickets keep their messages`() = runBlocking {
        signUp()
        val created = api.createSupportTicket(CreateSupportTicketRequestDto("payment", "充值没到账", "c-1")).getOrThrow()
        // Repeating the identical request returns the same ticket instead of opening a second one.
        val again = api.createSupportTicket(CreateSupportTicketRequestDto("payment", "充值没到账", "c-1")).getOrThrow()
        assertEquals(created.ticket.id, again.ticket.id)
        val replied = api.sendSupportMessage(created.ticket.id, SendSupportMessageRequestDto("订单号 RC1", "c-2")).getOrThrow()
        // Messages keep their order, starting with the text the ticket was opened with.
        assertEquals(listOf("充值没到账", "订单号 RC1"), replied.messages.map { it.body })
        assertEquals(listOf(created.ticket.id), api.getSupportTickets().getOrThrow().items.map { it.id })
        assertEquals(2, api.getSupportTicket(created.ticket.id).getOrThrow().messages.size)
        // Another user cannot see the ticket, which is reported as not found rather than
        // forbidden.
        signUp()
        assertEquals("TICKET_NOT_FOUND", api.getSupportTicket(created.ticket.id).error().code)
    }

    @Test
    fun `me pages show profile, stats and messages`() = runBlocking {
        val user = signUp()
        assertEquals("小王", api.updateMeProfile(UpdateMeProfileRequestDto(user.id, "小王", headline = "新手")).getOrThrow().nickname)
        // Nicknames are unique across users, and the seeded expert's name is already taken.
        assertEquals("NICKNAME_TAKEN", api.updateMeProfile(UpdateMeProfileRequestDto(user.id, "老陈说3D")).error().code)
        val avatar = "https://img.example/a.png"
        assertEquals(avatar, api.updateMeAvatar(UpdateMeAvatarRequestDto(user.id, avatar)).getOrThrow().avatarUrl)
        api.toggleFollowExpert(user.id, "u_e3").getOrThrow()
        val overview = api.getMeOverview(user.id).getOrThrow()
        assertEquals("小王", overview.profile.nickname)
        // Following u_e3 shows in the overview's stats.
        assertEquals(1, overview.stats.followedExpertCount)
        // A new user has one unread message, the welcome message read on the next line.
        assertEquals(1, api.getMeDashboardStats(user.id).getOrThrow().unreadMessageCount)
        assertEquals("欢迎加入", api.getMeMessages(user.id).getOrThrow().single().title)
        assertTrue(api.applyExpert(user.id).getOrThrow().success)
        // A second application returns success false rather than an error.
        assertFalse(api.applyExpert(user.id).getOrThrow().success)
        // An unknown token is treated like none and gives UNAUTHORIZED, and with no token at all
        // the status is 401.
        token = "not-a-token"
        assertEquals("UNAUTHORIZED", api.getMeMessages(user.id).error().code)
        token = null
        assertEquals(401, api.getMeOverview(user.id).error().statusCode)
    }

    @Test
    fun `bootstrap announces releases whose apk matches its checksum`() = runBlocking {
        val current = api.getBootstrap("android", 2607119).getOrThrow()
        // No other test in this class publishes a release, so the seeded release, equal to
        // 2607119, is still current here.
        assertEquals(2607119, current.latestVersionCode)
        assertFalse(current.forceUpdate)
        server.publishRelease(2607120, force = true)
        // StubApiServer's bootstrap route reads only platform and versionCode, so channel and
        // deviceId do not change the answer.
        val next = api.getBootstrap("android", 2607119, channel = "official", deviceId = "d1").getOrThrow()
        assertTrue(next.forceUpdate)
        // versionNameOf splits 2607120 after two and then four digits into 26, 07 and 120.
        assertEquals("26.07.120", next.latestVersion)
        // The APK is fetched directly from the download route, which serves bytes only for the
        // current release name.
        val apk = URL(baseUrl + next.updateUrl).readBytes()
        // Formatting each byte with %02x gives lowercase hex, which must equal the bootstrap's
        // apkSha256 exactly.
        val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        assertEquals(next.apkSha256, sha)
        val config = RuntimeConfigRepository(api).apply { fetchConfig("android", 2607119, null) }
        // The route guard resolves /h5/rules against baseUrl using the config fetched just before,
        // giving baseUrl followed by the path.
        assertEquals("$baseUrl/h5/rules", H5RouteGuard(config).getH5Url("/h5/rules", baseUrl))
    }

    companion object {
        /**
         * A single server for the whole class, so data created by one test stays visible to the
         * tests after it.
         */
        private val server = StubApiServer()
        private lateinit var baseUrl: String
        /**
         * Shared by all instances, so phone numbers never repeat within a run.
         */
        private var phoneSeq = 0

        @BeforeClass @JvmStatic
        fun startServer() {
            baseUrl = server.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }
}

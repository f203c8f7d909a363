/*
 * Implements the app's API calls as a thin layer over DradetraHttpTransport. Each public method
 * turns its arguments into a path plus a query map, or into a serializable request DTO, and hands
 * them to one of three private pipelines: getEnvelope for GET, sendEnvelope for POST, or
 * getSchemeDetailEnvelope for the scheme-detail GET. The pipelines share buildUrl, the
 * authTokenProvider, the configured Json and decodeHttpError, and each returns a Result whose
 * failure is a DradetraError. A successful response is unwrapped from ApiEnvelope to its data, and
 * several methods then narrow that data with mapCatching to a nested field such as items, profile
 * or stats.
 */
package com.dradetra.shared.api

import com.dradetra.shared.dto.AlipayAppPayOrderDto
import com.dradetra.shared.dto.AlipayRechargeOrderDto
import com.dradetra.shared.dto.AppBootstrapResponse
import com.dradetra.shared.dto.ApiEnvelope
import com.dradetra.shared.dto.ApiOrderDto
import com.dradetra.shared.dto.ApplyExpertRequestDto
import com.dradetra.shared.dto.ApplyExpertResponseDto
import com.dradetra.shared.dto.ArchiveAuthorPostRequestDto
import com.dradetra.shared.dto.BindEmailRequestDto
import com.dradetra.shared.dto.BindEmailResponseDto
import com.dradetra.shared.dto.ChangePasswordRequestDto
import com.dradetra.shared.dto.ChangePasswordResponseDto
import com.dradetra.shared.dto.CreateAlipayAppPayOrderRequestDto
import com.dradetra.shared.dto.CreateAuthorSchemeRequestDto
import com.dradetra.shared.dto.CreateOrderRequestDto
import com.dradetra.shared.dto.CreateSupportTicketRequestDto
import com.dradetra.shared.dto.EmailVerificationCodeResponseDto
import com.dradetra.shared.dto.ExpertSchemesDto
import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.HomeFeedPageDto
import com.dradetra.shared.dto.LoginByPhoneRequestDto
import com.dradetra.shared.dto.LoginByPhoneResponseDto
import com.dradetra.shared.dto.LoginUserSession
import com.dradetra.shared.dto.LotteryDetailDto
import com.dradetra.shared.dto.LotteryHistoryDto
import com.dradetra.shared.dto.LotteryLatestDto
import com.dradetra.shared.dto.LotteryType
import com.dradetra.shared.dto.MeFollowsDto
import com.dradetra.shared.dto.MeOrderDto
import com.dradetra.shared.dto.MeOrderListDto
import com.dradetra.shared.dto.MeOverviewDto
import com.dradetra.shared.dto.MeProfileResponseDto
import com.dradetra.shared.dto.MobileDashboardStatsDto
import com.dradetra.shared.dto.MobileMessageDto
import com.dradetra.shared.dto.MobileMessageListDto
import com.dradetra.shared.dto.MobilePurchasedResultsDto
import com.dradetra.shared.dto.NoticeItemDto
import com.dradetra.shared.dto.NoticeListDto
import com.dradetra.shared.dto.PasswordResetResponseDto
import com.dradetra.shared.dto.PayOrderRequestDto
import com.dradetra.shared.dto.RechargePackageDto
import com.dradetra.shared.dto.RechargePackageListDto
import com.dradetra.shared.dto.RedBeanLedgerItemDto
import com.dradetra.shared.dto.RedBeanLedgerListDto
import com.dradetra.shared.dto.RedDiamondLedgerItemDto
import com.dradetra.shared.dto.RedDiamondLedgerListDto
import com.dradetra.shared.dto.RegisterByPhoneRequestDto
import com.dradetra.shared.dto.ResetPasswordRequestDto
import com.dradetra.shared.dto.RevenueOverviewDto
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.dto.SchemeDetailDto
import com.dradetra.shared.dto.SendEmailVerificationCodeRequestDto
import com.dradetra.shared.dto.SendPasswordResetCodeRequestDto
import com.dradetra.shared.dto.SendSupportMessageRequestDto
import com.dradetra.shared.dto.SportsFeedDto
import com.dradetra.shared.dto.SupportTicketDetailDto
import com.dradetra.shared.dto.SupportTicketPageDto
import com.dradetra.shared.dto.TeamWorkbenchDto
import com.dradetra.shared.dto.ToggleFollowExpertRequestDto
import com.dradetra.shared.dto.ToggleFollowExpertResponseDto
import com.dradetra.shared.dto.ToggleFollowSchemeRequestDto
import com.dradetra.shared.dto.ToggleFollowSchemeResponseDto
import com.dradetra.shared.dto.UpdateMeAvatarRequestDto
import com.dradetra.shared.dto.UpdateMeProfileRequestDto
import com.dradetra.shared.error.DradetraError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Lightweight shared API client that sends requests through [DradetraHttpTransport]
 * and unwraps the response envelope (GET/POST -> envelope -> data).
 */
class SimpleDradetraApiClient(
    private val baseUrl: String,
    private val transport: DradetraHttpTransport,
    private val authTokenProvider: () -> String? = { null },
    private val json: Json = Json {
        // ignoreUnknownKeys lets a response carry fields the DTOs lack without throwing
        // SerializationException. explicitNulls = false leaves null properties out when request
        // bodies are encoded, and lets an absent key decode as null for a nullable property.
        ignoreUnknownKeys = true
        explicitNulls = false
    },
) : DradetraApiClient, AppBootstrapApi {

    // Convenience constructor for a fixed token. The lambda captures authToken once, so every
    // authenticated request sends that same value, or null. The primary constructor instead calls
    // its provider again on each request.
    constructor(
        baseUrl: String,
        transport: DradetraHttpTransport,
        authToken: String?,
        json: Json = Json {
            // These are the same Json settings as the primary constructor's default, so both
            // constructors decode alike unless a caller passes its own Json.
            ignoreUnknownKeys = true
            explicitNulls = false
        },
    ) : this(
        baseUrl = baseUrl,
        transport = transport,
        authTokenProvider = { authToken },
        json = json,
    )

    // Sent with includeAuthToken = false, so login neither calls the provider nor passes a token
    // to the transport.
    override suspend fun loginByPhone(request: LoginByPhoneRequestDto): Result<LoginByPhoneResponseDto> {
        return sendEnvelope(
            path = "/api/auth/login/phone",
            payload = request,
            requestSerializer = LoginByPhoneRequestDto.serializer(),
            responseSerializer = LoginByPhoneResponseDto.serializer(),
            includeAuthToken = false,
        )
    }

    // Registration also skips the token and decodes the same response type as login.
    override suspend fun registerByPhone(request: RegisterByPhoneRequestDto): Result<LoginByPhoneResponseDto> {
        return sendEnvelope(
            path = "/api/auth/register/phone",
            payload = request,
            requestSerializer = RegisterByPhoneRequestDto.serializer(),
            responseSerializer = LoginByPhoneResponseDto.serializer(),
            includeAuthToken = false,
        )
    }

    // Uses the default includeAuthToken = true, so the provider's current token goes with the
    // request.
    override suspend fun changePassword(request: ChangePasswordRequestDto): Result<ChangePasswordResponseDto> {
        return sendEnvelope(
            path = "/api/auth/password/change",
            payload = request,
            requestSerializer = ChangePasswordRequestDto.serializer(),
            responseSerializer = ChangePasswordResponseDto.serializer(),
        )
    }

    override suspend fun sendEmailVerificationCode(
        request: SendEmailVerificationCodeRequestDto,
    ): Result<EmailVerificationCodeResponseDto> {
        return sendEnvelope(
            path = "/api/me/security/send-code",
            payload = request,
            requestSerializer = SendEmailVerificationCodeRequestDto.serializer(),
            responseSerializer = EmailVerificationCodeResponseDto.serializer(),
        )
    }

    override suspend fun bindEmail(request: BindEmailRequestDto): Result<BindEmailResponseDto> {
        return sendEnvelope(
            path = "/api/me/security/bind-email",
            payload = request,
            requestSerializer = BindEmailRequestDto.serializer(),
            responseSerializer = BindEmailResponseDto.serializer(),
        )
    }

    // Like resetPassword, this request is sent without a token.
    override suspend fun sendPasswordResetCode(
        request: SendPasswordResetCodeRequestDto,
    ): Result<PasswordResetResponseDto> {
        return sendEnvelope(
            path = "/api/auth/password/send-reset-code",
            payload = request,
            requestSerializer = SendPasswordResetCodeRequestDto.serializer(),
            responseSerializer = PasswordResetResponseDto.serializer(),
            includeAuthToken = false,
        )
    }

    override suspend fun resetPassword(request: ResetPasswordRequestDto): Result<PasswordResetResponseDto> {
        return sendEnvelope(
            path = "/api/auth/password/reset",
            payload = request,
            requestSerializer = ResetPasswordRequestDto.serializer(),
            responseSerializer = PasswordResetResponseDto.serializer(),
            includeAuthToken = false,
        )
    }

    // A GET with no query. getEnvelope always passes the provider's token, so the result depends
    // on whichever token is current when this is called.
    override suspend fun validateSession(): Result<LoginByPhoneResponseDto> {
        return getEnvelope(
            path = "/api/auth/session",
            query = emptyMap(),
            serializer = LoginByPhoneResponseDto.serializer(),
        )
    }

    // Wraps the bare userId in ApplyExpertRequestDto before posting.
    override suspend fun applyExpert(userId: String): Result<ApplyExpertResponseDto> {
        val request = ApplyExpertRequestDto(userId = userId)
        return sendEnvelope(
            path = "/api/me/apply-expert",
            payload = request,
            requestSerializer = ApplyExpertRequestDto.serializer(),
            responseSerializer = ApplyExpertResponseDto.serializer(),
        )
    }

    // The endpoint answers with MeProfileResponseDto and only its profile field is returned. A
    // failure from sendEnvelope passes through mapCatching unchanged.
    override suspend fun updateMeProfile(request: UpdateMeProfileRequestDto): Result<LoginUserSession> {
        return sendEnvelope(
            path = "/api/me/profile/update",
            payload = request,
            requestSerializer = UpdateMeProfileRequestDto.serializer(),
            responseSerializer = MeProfileResponseDto.serializer(),
        ).mapCatching { response ->
            response.profile
        }
    }

    // Same unwrapping as updateMeProfile, against the avatar endpoint.
    override suspend fun updateMeAvatar(request: UpdateMeAvatarRequestDto): Result<LoginUserSession> {
        return sendEnvelope(
            path = "/api/me/profile/avatar",
            payload = request,
            requestSerializer = UpdateMeAvatarRequestDto.serializer(),
            responseSerializer = MeProfileResponseDto.serializer(),
        ).mapCatching { response ->
            response.profile
        }
    }

    override suspend fun getHomeFeed(
        category: String?,
        limit: Int?,
        cursor: String?,
        contentType: String?,
        playGroup: String?,
        playType: String?,
        subPlayValue: String?,
        subPlayTitleLabel: String?,
        schemeWindow: String?,
        ranking: String?,
        rankingWindow: String?,
    ): Result<HomeFeedPageDto> {
        // Null and blank strings are left out of the query, while limit goes in whenever it is
        // non-null, including 0. buildMap keeps insertion order, so parameters appear in the URL
        // in this order. For example, category = " ", limit = 20 and cursor = "c1" give
        // ?limit=20&cursor=c1.
        val query = buildMap {
            category?.takeIf { it.isNotBlank() }?.let { put("category", it) }
            limit?.let { put("limit", it.toString()) }
            cursor?.takeIf { it.isNotBlank() }?.let { put("cursor", it) }
            contentType?.takeIf { it.isNotBlank() }?.let { put("contentType", it) }
            playGroup?.takeIf { it.isNotBlank() }?.let { put("playGroup", it) }
            playType?.takeIf { it.isNotBlank() }?.let { put("playType", it) }
            subPlayValue?.takeIf { it.isNotBlank() }?.let { put("subPlayValue", it) }
            subPlayTitleLabel?.takeIf { it.isNotBlank() }?.let { put("subPlayTitleLabel", it) }
            schemeWindow?.takeIf { it.isNotBlank() }?.let { put("schemeWindow", it) }
            ranking?.takeIf { it.isNotBlank() }?.let { put("ranking", it) }
            rankingWindow?.takeIf { it.isNotBlank() }?.let { put("rankingWindow", it) }
        }
        return getEnvelope(
            path = "/api/h5/feed",
            query = query,
            serializer = HomeFeedPageDto.serializer(),
        )
    }

    override suspend fun getNotices(type: String?, limit: Int?): Result<NoticeListDto> {
        // Uses the same filtering as getHomeFeed. A blank type is dropped, so getNotices("", null)
        // requests the bare path with no query string.
        val query = buildMap {
            type?.takeIf { it.isNotBlank() }?.let { put("type", it) }
            limit?.let { put("limit", it.toString()) }
        }
        return getEnvelope(
            path = "/api/notices",
            query = query,
            serializer = NoticeListDto.serializer(),
        )
    }

    // The Long id is placed in the path as its decimal text.
    override suspend fun getNotice(id: Long): Result<NoticeItemDto> {
        return getEnvelope(
            path = "/api/notices/$id",
            query = emptyMap(),
            serializer = NoticeItemDto.serializer(),
        )
    }

    override suspend fun getSportsFeed(
        sport: String,
        view: String?,
        window: Int?,
        limit: Int?,
    ): Result<SportsFeedDto> {
        val query = buildMap {
            // sport is always sent, even when blank. The optional view, window and limit follow
            // the null/blank filtering used elsewhere.
            put("sport", sport)
            view?.takeIf { it.isNotBlank() }?.let { put("view", it) }
            window?.let { put("window", it.toString()) }
            limit?.let { put("limit", it.toString()) }
        }
        return getEnvelope(
            path = "/api/sports/feed",
            query = query,
            serializer = SportsFeedDto.serializer(),
        )
    }

    // userId is sent only when non-blank. The call goes through getSchemeDetailEnvelope instead of
    // getEnvelope so that the schemeNote fallback applies.
    override suspend fun getSchemeDetail(id: String, userId: String?): Result<SchemeDetailDto> {
        val query = buildMap {
            userId?.takeIf { it.isNotBlank() }?.let { put("userId", it) }
        }
        return getSchemeDetailEnvelope(
            path = "/api/schemes/$id",
            query = query,
        )
    }

    // Always asks for window=all; callers of this method cannot choose another window.
    override suspend fun getExpertDetail(id: String): Result<ExpertSummaryDto> {
        return getEnvelope(
            path = "/api/experts/$id",
            query = mapOf("window" to "all"),
            serializer = ExpertSummaryDto.serializer(),
        )
    }

    // limit is required and is always sent as its decimal text.
    override suspend fun getExpertSchemes(id: String, limit: Int): Result<ExpertSchemesDto> {
        return getEnvelope(
            path = "/api/experts/$id/schemes",
            query = mapOf("limit" to limit.toString()),
            serializer = ExpertSchemesDto.serializer(),
        )
    }

    // Reads with GET from the same path that createAuthorScheme POSTs to, with authorId as the
    // query.
    override suspend fun getAuthorSchemes(authorId: String): Result<ExpertSchemesDto> {
        return getEnvelope(
            path = "/api/author/schemes",
            query = mapOf("authorId" to authorId),
            serializer = ExpertSchemesDto.serializer(),
        )
    }

    override suspend fun createAuthorScheme(request: CreateAuthorSchemeRequestDto): Result<SchemeDetailDto> {
        return sendEnvelope(
            path = "/api/author/schemes",
            payload = request,
            requestSerializer = CreateAuthorSchemeRequestDto.serializer(),
            responseSerializer = SchemeDetailDto.serializer(),
        )
    }

    // The post id goes into the path, and the response decodes as a SchemeCardDto rather than a
    // SchemeDetailDto.
    override suspend fun archiveAuthorPost(
        id: String,
        request: ArchiveAuthorPostRequestDto,
    ): Result<SchemeCardDto> {
        return sendEnvelope(
            path = "/api/author/schemes/$id/archive",
            payload = request,
            requestSerializer = ArchiveAuthorPostRequestDto.serializer(),
            responseSerializer = SchemeCardDto.serializer(),
        )
    }

    override suspend fun getLotteryLatest(lotteryType: LotteryType?): Result<LotteryLatestDto> {
        // A null lotteryType gives an empty map, so buildUrl returns the path without a '?'.
        val query = lotteryType?.let { mapOf("lotteryType" to it.toApiValue()) }.orEmpty()
        return getEnvelope(
            path = "/api/lottery/latest",
            query = query,
            serializer = LotteryLatestDto.serializer(),
        )
    }

    override suspend fun getLotteryHistory(
        lotteryType: LotteryType?,
        limit: Int?,
        since: String?,
    ): Result<LotteryHistoryDto> {
        // lotteryType and limit go in only when non-null. since is added whenever it is non-null,
        // so an empty string still produces since= in the URL.
        val query = buildMap {
            lotteryType?.let { put("lotteryType", it.toApiValue()) }
            limit?.let { put("limit", it.toString()) }
            since?.let { put("since", it) }
        }
        return getEnvelope(
            path = "/api/lottery/history",
            query = query,
            serializer = LotteryHistoryDto.serializer(),
        )
    }

    // Both parameters are required and always sent.
    override suspend fun getLotteryDetail(lotteryType: LotteryType, issue: String): Result<LotteryDetailDto> {
        return getEnvelope(
            path = "/api/lottery/detail",
            query = mapOf(
                "lotteryType" to lotteryType.toApiValue(),
                "issue" to issue,
            ),
            serializer = LotteryDetailDto.serializer(),
        )
    }

    // Also serves as the data source for getMeDashboardStats.
    override suspend fun getMeOverview(userId: String): Result<MeOverviewDto> {
        return getEnvelope(
            path = "/api/me/overview",
            query = mapOf("userId" to userId),
            serializer = MeOverviewDto.serializer(),
        )
    }

    override suspend fun getMeFollows(userId: String, type: String): Result<MeFollowsDto> {
        return getEnvelope(
            path = "/api/me/follows",
            query = mapOf(
                "userId" to userId,
                "type" to type,
            ),
            serializer = MeFollowsDto.serializer(),
        )
    }

    // Decodes the list wrapper and returns only its items.
    override suspend fun getRedBeanLedger(userId: String, limit: Int): Result<List<RedBeanLedgerItemDto>> {
        return getEnvelope(
            path = "/api/wallet/ledger",
            query = mapOf(
                "userId" to userId,
                "limit" to limit.toString(),
            ),
            serializer = RedBeanLedgerListDto.serializer(),
        ).mapCatching { response -> response.items }
    }

    // Takes no parameters and returns the items list of the wrapper.
    override suspend fun getRechargePackages(): Result<List<RechargePackageDto>> {
        return getEnvelope(
            path = "/api/wallet/recharge-packages",
            query = emptyMap(),
            serializer = RechargePackageListDto.serializer(),
        ).mapCatching { response ->
            response.items
        }
    }

    override suspend fun createAlipayAppPayOrder(
        request: CreateAlipayAppPayOrderRequestDto,
    ): Result<AlipayAppPayOrderDto> {
        return sendEnvelope(
            path = "/api/wallet/alipay/app-pay",
            payload = request,
            requestSerializer = CreateAlipayAppPayOrderRequestDto.serializer(),
            responseSerializer = AlipayAppPayOrderDto.serializer(),
        )
    }

    // outTradeNo is percent-encoded as one path segment, so characters such as '/' or a space
    // become %2F or %20 and cannot alter the path.
    override suspend fun getAlipayRechargeOrder(outTradeNo: String): Result<AlipayRechargeOrderDto> {
        return getEnvelope(
            path = "/api/wallet/alipay/recharge-orders/${outTradeNo.urlEncode()}",
            query = emptyMap(),
            serializer = AlipayRechargeOrderDto.serializer(),
        )
    }

    // Same shape as getRedBeanLedger, against the red-diamond ledger path.
    override suspend fun getRedDiamondLedger(userId: String, limit: Int): Result<List<RedDiamondLedgerItemDto>> {
        return getEnvelope(
            path = "/api/wallet/red-diamond/ledger",
            query = mapOf(
                "userId" to userId,
                "limit" to limit.toString(),
            ),
            serializer = RedDiamondLedgerListDto.serializer(),
        ).mapCatching { response -> response.items }
    }

    override suspend fun getRevenueOverview(userId: String): Result<RevenueOverviewDto> {
        return getEnvelope(
            path = "/api/revenue/overview",
            query = mapOf("userId" to userId),
            serializer = RevenueOverviewDto.serializer(),
        )
    }

    override suspend fun getTeamWorkbench(userId: String, cursor: String?, limit: Int): Result<TeamWorkbenchDto> {
        return getEnvelope(
            path = "/api/revenue/team-workbench",
            query = buildMap {
                // userId and limit are always sent. cursor is sent only when non-blank, so a blank
                // cursor yields the same URL as null.
                put("userId", userId)
                put("limit", limit.toString())
                cursor?.takeIf { it.isNotBlank() }?.let { put("cursor", it) }
            },
            serializer = TeamWorkbenchDto.serializer(),
        )
    }

    // Makes no request of its own: it calls getMeOverview and narrows a success to its stats, so
    // each call costs one overview request.
    override suspend fun getMeDashboardStats(userId: String): Result<MobileDashboardStatsDto> {
        return getMeOverview(userId).mapCatching { response -> response.stats }
    }

    override suspend fun getMeMessages(userId: String): Result<List<MobileMessageDto>> {
        return getEnvelope(
            path = "/api/me/messages",
            query = mapOf("userId" to userId),
            serializer = MobileMessageListDto.serializer(),
        ).mapCatching { response -> response.items }
    }

    override suspend fun getSupportTickets(limit: Int, cursor: String?): Result<SupportTicketPageDto> {
        return getEnvelope(
            path = "/api/support/tickets",
            query = buildMap {
                // limit is always sent, and a blank cursor is dropped as in getTeamWorkbench.
                put("limit", limit.toString())
                cursor?.takeIf { it.isNotBlank() }?.let { put("cursor", it) }
            },
            serializer = SupportTicketPageDto.serializer(),
        )
    }

    // ticketId is percent-encoded as a single path segment.
    override suspend fun getSupportTicket(ticketId: String): Result<SupportTicketDetailDto> {
        return getEnvelope(
            path = "/api/support/tickets/${ticketId.urlEncode()}",
            query = emptyMap(),
            serializer = SupportTicketDetailDto.serializer(),
        )
    }

    override suspend fun createSupportTicket(request: CreateSupportTicketRequestDto): Result<SupportTicketDetailDto> {
        return sendEnvelope(
            path = "/api/support/tickets",
            payload = request,
            requestSerializer = CreateSupportTicketRequestDto.serializer(),
            responseSerializer = SupportTicketDetailDto.serializer(),
        )
    }

    // The ticket id is encoded into the path, while the message travels in the body.
    override suspend fun sendSupportMessage(
        ticketId: String,
        request: SendSupportMessageRequestDto,
    ): Result<SupportTicketDetailDto> {
        return sendEnvelope(
            path = "/api/support/tickets/${ticketId.urlEncode()}/messages",
            payload = request,
            requestSerializer = SendSupportMessageRequestDto.serializer(),
            responseSerializer = SupportTicketDetailDto.serializer(),
        )
    }

    override suspend fun getMePurchasedResults(userId: String): Result<MobilePurchasedResultsDto> {
        return getEnvelope(
            path = "/api/me/purchased-results",
            query = mapOf("userId" to userId),
            serializer = MobilePurchasedResultsDto.serializer(),
        )
    }

    override suspend fun getMeOrders(userId: String): Result<List<MeOrderDto>> {
        return getEnvelope(
            path = "/api/me/orders",
            query = mapOf("userId" to userId),
            serializer = MeOrderListDto.serializer(),
        ).mapCatching { response ->
            response.items
        }
    }

    // Creates the order only; paying for it is the separate payOrder call.
    override suspend fun createOrder(request: CreateOrderRequestDto): Result<ApiOrderDto> {
        return sendEnvelope(
            path = "/api/orders",
            payload = request,
            requestSerializer = CreateOrderRequestDto.serializer(),
            responseSerializer = ApiOrderDto.serializer(),
        )
    }

    // The request DTO is built here from the two ids. No follow state is sent, unlike
    // toggleFollowScheme.
    override suspend fun toggleFollowExpert(userId: String, expertId: String): Result<ToggleFollowExpertResponseDto> {
        return sendEnvelope(
            path = "/api/me/follows/experts",
            payload = ToggleFollowExpertRequestDto(userId = userId, expertId = expertId),
            requestSerializer = ToggleFollowExpertRequestDto.serializer(),
            responseSerializer = ToggleFollowExpertResponseDto.serializer(),
        )
    }

    // Passes the desired followed state explicitly in the body.
    override suspend fun toggleFollowScheme(
        userId: String,
        schemeId: String,
        followed: Boolean,
    ): Result<ToggleFollowSchemeResponseDto> {
        return sendEnvelope(
            path = "/api/me/follows/schemes",
            payload = ToggleFollowSchemeRequestDto(
                userId = userId,
                schemeId = schemeId,
                followed = followed,
            ),
            requestSerializer = ToggleFollowSchemeRequestDto.serializer(),
            responseSerializer = ToggleFollowSchemeResponseDto.serializer(),
        )
    }

    // Posts the payment request for the order named in the path and returns the order as decoded
    // from the response.
    override suspend fun payOrder(orderId: String, request: PayOrderRequestDto): Result<ApiOrderDto> {
        return sendEnvelope(
            path = "/api/orders/$orderId/pay",
            payload = request,
            requestSerializer = PayOrderRequestDto.serializer(),
            responseSerializer = ApiOrderDto.serializer(),
        )
    }

    override suspend fun getBootstrap(
        platform: String,
        versionCode: Int,
        channel: String?,
        deviceId: String?,
    ): Result<AppBootstrapResponse> {
        return getEnvelope(
            path = "/api/app/bootstrap",
            query = buildMap {
                // platform and versionCode are always sent, and channel and deviceId only when
                // non-blank. For example, platform "android", versionCode 12 and channel "" give
                // ?platform=android&versionCode=12.
                put("platform", platform)
                put("versionCode", versionCode.toString())
                channel?.takeIf { it.isNotBlank() }?.let { put("channel", it) }
                deviceId?.takeIf { it.isNotBlank() }?.let { put("deviceId", it) }
            },
            serializer = AppBootstrapResponse.serializer(),
        )
    }

    // Shared GET flow: build the URL, read the token fresh from the provider, send, check the HTTP
    // status, decode the envelope, then check the envelope code. Every failure ends up as a
    // DradetraError. Errors that are already DradetraError pass through unchanged.
    // SerializationException becomes ParseError, and anything else becomes NetworkError.
    private suspend fun <T> getEnvelope(
        path: String,
        query: Map<String, String>,
        serializer: KSerializer<T>,
    ): Result<T> {
        return runCatching {
            val url = buildUrl(path, query)
            // The provider is called on every request, so a token set after construction is used
            // without rebuilding the client. A null token is handed to the transport as is.
            val bearerToken = authTokenProvider()
            val response = transport.get(url, bearerToken)
            // Any status outside 200..299 stops here, before the body is read as an envelope.
            // decodeHttpError builds an ApiError carrying the status code, which the recover block
            // passes through unchanged.
            if (response.statusCode !in 200..299) {
                throw decodeHttpError(response)
            }

            // The envelope serializer wraps the caller's data serializer. A malformed body, or
            // data whose shape does not match T, throws SerializationException, which is later
            // mapped to ParseError.
            val envelope = json.decodeFromString(
                ApiEnvelope.serializer(serializer),
                response.body,
            )

            // A 2xx reply can still fail, because only the codes OK and CREATED count as success.
            // A body with code "X" under HTTP 200 becomes an ApiError with the envelope's code,
            // message and requestId, built without a statusCode argument.
            if (envelope.code != "OK" && envelope.code != "CREATED") {
                throw DradetraError.ApiError(
                    code = envelope.code,
                    message = envelope.message,
                    requestId = envelope.requestId,
                )
            }
            envelope.data
        }.recoverCatching { throwable ->
            throw when (throwable) {
                is DradetraError -> throwable
                is kotlinx.serialization.SerializationException ->
                    DradetraError.ParseError(cause = throwable, message = "内容同步异常，请稍后再试")
                else -> DradetraError.NetworkError(cause = throwable, message = "网络状态不稳定，请稍后再试")
            }
        }
    }

    // Same request, status check, envelope check and error mapping as getEnvelope, but fixed to
    // SchemeDetailDto. One extra step may fill in schemeNote from the raw JSON.
    private suspend fun getSchemeDetailEnvelope(
        path: String,
        query: Map<String, String>,
    ): Result<SchemeDetailDto> {
        return runCatching {
            val url = buildUrl(path, query)
            val bearerToken = authTokenProvider()
            val response = transport.get(url, bearerToken)
            if (response.statusCode !in 200..299) {
                throw decodeHttpError(response)
            }

            val envelope = json.decodeFromString(
                ApiEnvelope.serializer(SchemeDetailDto.serializer()),
                response.body,
            )
            if (envelope.code != "OK" && envelope.code != "CREATED") {
                throw DradetraError.ApiError(
                    code = envelope.code,
                    message = envelope.message,
                    requestId = envelope.requestId,
                )
            }

            // Read schemeNote straight from the raw body as a fallback for a blank decoded value.
            val rawSchemeNote = runCatching {
                // The body is parsed a second time as a JsonElement. If data or schemeNote is
                // missing, JSON null, or not the expected object or primitive, the chain yields
                // null or throws. getOrNull().orEmpty() turns either outcome into an empty string,
                // so this step never fails the request.
                json.parseToJsonElement(response.body)
                    .jsonObject["data"]
                    ?.jsonObject
                    ?.get("schemeNote")
                    ?.jsonPrimitive
                    ?.contentOrNull
                    ?.trim()
            }.getOrNull().orEmpty()

            // The decoded value wins whenever it has non-blank text, and it is returned untrimmed.
            // Only a null or blank decoded note is replaced: decoded "" with raw "  tip " returns
            // a copy whose schemeNote is "tip".
            if (envelope.data.schemeNote.isNullOrBlank() && rawSchemeNote.isNotBlank()) {
                envelope.data.copy(schemeNote = rawSchemeNote)
            } else {
                envelope.data
            }
        }.recoverCatching { throwable ->
            throw when (throwable) {
                is DradetraError -> throwable
                is kotlinx.serialization.SerializationException ->
                    DradetraError.ParseError(cause = throwable, message = "内容同步异常，请稍后再试")
                else -> DradetraError.NetworkError(cause = throwable, message = "网络状态不稳定，请稍后再试")
            }
        }
    }

    // POST counterpart of getEnvelope, with the same status check, envelope check and error
    // mapping. When includeAuthToken is false, the provider is never called and a null token is
    // sent.
    private suspend fun <Req, Res> sendEnvelope(
        path: String,
        payload: Req,
        requestSerializer: KSerializer<Req>,
        responseSerializer: KSerializer<Res>,
        includeAuthToken: Boolean = true,
    ): Result<Res> {
        return runCatching {
            // The payload is encoded before any network work, so a request that cannot be
            // serialized fails as ParseError without reaching the transport.
            val body = json.encodeToString(requestSerializer, payload)
            // A POST carries all of its parameters in the body, so the URL here never gets a query
            // string.
            val url = buildUrl(path, emptyMap())
            // contentType is not passed, so the interface default "application/json" applies.
            val response = transport.post(
                url = url,
                authToken = if (includeAuthToken) authTokenProvider() else null,
                body = body,
            )
            if (response.statusCode !in 200..299) {
                throw decodeHttpError(response)
            }

            val envelope = json.decodeFromString(
                ApiEnvelope.serializer(responseSerializer),
                response.body,
            )
            // Same success rule as getEnvelope: only OK and CREATED pass.
            if (envelope.code != "OK" && envelope.code != "CREATED") {
                throw DradetraError.ApiError(
                    code = envelope.code,
                    message = envelope.message,
                    requestId = envelope.requestId,
                )
            }
            envelope.data
        }.recoverCatching { throwable ->
            throw when (throwable) {
                is DradetraError -> throwable
                is kotlinx.serialization.SerializationException ->
                    DradetraError.ParseError(cause = throwable, message = "内容同步异常，请稍后再试")
                else -> DradetraError.NetworkError(cause = throwable, message = "网络状态不稳定，请稍后再试")
            }
        }
    }

    // Turns a non-2xx response into an ApiError that always carries the HTTP status, in one of
    // three ways. A blank body gives code HTTP_<status> and a fixed message. A body that decodes
    // as ErrorEnvelopeDto supplies code, message and requestId, and each blank field falls back to
    // the same defaults. Any other body becomes the message verbatim: status 502 with body "Bad
    // Gateway" fails to decode and yields code HTTP_502 with message "Bad Gateway".
    private fun decodeHttpError(response: DradetraHttpResponse): DradetraError.ApiError {
        if (response.body.isBlank()) {
            return DradetraError.ApiError(
                code = "HTTP_${response.statusCode}",
                message = "HTTP request failed",
                statusCode = response.statusCode,
            )
        }

        val parsedError = runCatching {
            val envelope = json.decodeFromString(ErrorEnvelopeDto.serializer(), response.body)
            DradetraError.ApiError(
                code = envelope.code.ifBlank { "HTTP_${response.statusCode}" },
                message = envelope.message.ifBlank { "HTTP request failed" },
                statusCode = response.statusCode,
                requestId = envelope.requestId,
            )
        }.getOrElse {
            DradetraError.ApiError(
                code = "HTTP_${response.statusCode}",
                message = response.body.ifBlank { "HTTP request failed" },
                statusCode = response.statusCode,
            )
        }

        return parsedError
    }

    // Joins baseUrl and path, trimming every trailing slash from baseUrl so that a path starting
    // with '/' (as each path here does) yields exactly one slash. Query keys and values are
    // percent-encoded, but the path is used as given. An empty query returns without a '?'. For
    // example, a baseUrl ending in "/", path "/api/notices" and query type = "a b", limit = "5"
    // give base + "/api/notices?type=a%20b&limit=5".
    private fun buildUrl(path: String, query: Map<String, String>): String {
        val base = baseUrl.trimEnd('/')
        if (query.isEmpty()) {
            return "$base$path"
        }

        val queryString = query.entries.joinToString("&") { (key, value) ->
            "${key.urlEncode()}=${value.urlEncode()}"
        }
        return "$base$path?$queryString"
    }

}

/**
 * Percent-encodes the UTF-8 bytes of the string, leaving only ASCII letters, digits and - . _ ~
 * unchanged. A space becomes %20 rather than +, and '/' becomes %2F, which keeps an encoded id
 * within one path segment. For example, "a b/é" gives "a%20b%2F%C3%A9".
 */
private fun String.urlEncode(): String {
    return encodeToByteArray().joinToString(separator = "") { byte ->
        byte.toInt().and(0xff).let { value ->
            when {
                // The and(0xff) above turns the negative signed bytes of multi-byte characters
                // into 128..255. These three ranges are the ASCII codes of digits, uppercase
                // letters and lowercase letters.
                value in 48..57 -> value.toChar().toString()
                value in 65..90 -> value.toChar().toString()
                value in 97..122 -> value.toChar().toString()
                // These four codes are '-', '.', '_' and '~'. Every other byte falls to the else
                // branch, where padStart keeps a small byte such as 0x0A as %0A.
                value == 45 || value == 46 || value == 95 || value == 126 -> value.toChar().toString()
                else -> "%${value.toString(16).uppercase().padStart(2, '0')}"
            }
        }
    }
}

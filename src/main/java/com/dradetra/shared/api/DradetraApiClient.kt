/*
 * Declares the app's full set of suspend network operations: feeds, experts, lottery draws,
 * schemes, notices, the signed-in user's data, orders and payments, author tools, support and
 * login. Every operation returns a Result, so network or parsing failures reach callers as values
 * to check instead of thrown exceptions. Members without a body must be supplied by each
 * implementation. Members with a body have a fallback that an implementation may override, and
 * callers must handle its failure like any other.
 */
package com.dradetra.shared.api

import com.dradetra.shared.dto.AlipayAppPayOrderDto
import com.dradetra.shared.dto.AlipayRechargeOrderDto
import com.dradetra.shared.dto.ApiOrderDto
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
import com.dradetra.shared.dto.MeOverviewDto
import com.dradetra.shared.dto.MobileDashboardStatsDto
import com.dradetra.shared.dto.MobileMessageDto
import com.dradetra.shared.dto.MobilePurchasedResultsDto
import com.dradetra.shared.dto.NoticeItemDto
import com.dradetra.shared.dto.NoticeListDto
import com.dradetra.shared.dto.PasswordResetResponseDto
import com.dradetra.shared.dto.PayOrderRequestDto
import com.dradetra.shared.dto.RechargePackageDto
import com.dradetra.shared.dto.RedBeanLedgerItemDto
import com.dradetra.shared.dto.RedDiamondLedgerItemDto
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
import com.dradetra.shared.dto.ToggleFollowExpertResponseDto
import com.dradetra.shared.dto.ToggleFollowSchemeResponseDto
import com.dradetra.shared.dto.UpdateMeAvatarRequestDto
import com.dradetra.shared.dto.UpdateMeProfileRequestDto

/**
 * API boundary. Use [DradetraApiClientFactory.create] to obtain an implementation backed by
 * [DradetraHttpTransport]. Operations with a default body report an unsupported failure.
 */
interface DradetraApiClient {
    /**
     * Every filter defaults to null, so getHomeFeed() with no arguments is valid and callers set
     * only what they need. With eleven mostly String parameters, named arguments keep values out
     * of the wrong slot.
     */
    suspend fun getHomeFeed(
        category: String? = null,
        limit: Int? = null,
        cursor: String? = null,
        contentType: String? = null,
        playGroup: String? = null,
        playType: String? = null,
        subPlayValue: String? = null,
        subPlayTitleLabel: String? = null,
        schemeWindow: String? = null,
        ranking: String? = null,
        rankingWindow: String? = null,
    ): Result<HomeFeedPageDto>
    suspend fun getExpertDetail(id: String): Result<ExpertSummaryDto>
    /**
     * sport is the only argument here with a non-null default, so leaving it out asks for
     * "football", not for every sport.
     */
    suspend fun getSportsFeed(
        sport: String = "football",
        view: String? = null,
        window: Int? = null,
        limit: Int? = null,
    ): Result<SportsFeedDto>
    /**
     * A null lotteryType leaves the lottery unspecified. getLotteryDetail, by contrast, requires
     * both a type and an issue.
     */
    suspend fun getLotteryLatest(lotteryType: LotteryType? = null): Result<LotteryLatestDto>
    suspend fun getLotteryDetail(lotteryType: LotteryType, issue: String): Result<LotteryDetailDto>
    /**
     * All three arguments are optional, so limit and since can narrow the history independently or
     * together.
     */
    suspend fun getLotteryHistory(
        lotteryType: LotteryType? = null,
        limit: Int? = null,
        since: String? = null,
    ): Result<LotteryHistoryDto>
    /**
     * userId is optional, so a scheme can be requested without a user.
     */
    suspend fun getSchemeDetail(id: String, userId: String? = null): Result<SchemeDetailDto>
    suspend fun getNotices(type: String? = null, limit: Int? = null): Result<NoticeListDto>
    suspend fun getNotice(id: Long): Result<NoticeItemDto>

    /**
     * With no limit given, 20 is sent.
     */
    suspend fun getExpertSchemes(id: String, limit: Int = 20): Result<ExpertSchemesDto>

    /**
     * No desired state is passed, so the result reports the state after the toggle.
     * toggleFollowScheme below differs by taking an explicit followed flag.
     */
    suspend fun toggleFollowExpert(userId: String, expertId: String): Result<ToggleFollowExpertResponseDto>

    /**
     * followed states the wanted end state, so repeating a call with the same value asks for the
     * same state again instead of flipping it.
     */
    suspend fun toggleFollowScheme(
        userId: String,
        schemeId: String,
        followed: Boolean,
    ): Result<ToggleFollowSchemeResponseDto>

    suspend fun applyExpert(userId: String): Result<ApplyExpertResponseDto>

    suspend fun getMeOverview(userId: String): Result<MeOverviewDto>

    suspend fun getMeDashboardStats(userId: String): Result<MobileDashboardStatsDto>

    /**
     * type defaults to the literal "all".
     */
    suspend fun getMeFollows(userId: String, type: String = "all"): Result<MeFollowsDto>

    /**
     * The fallback throws inside runCatching, so it returns Result.failure wrapping
     * UnsupportedOperationException and never throws to the caller. Its arguments are unused. The
     * other members with a body below follow the same pattern.
     */
    suspend fun getTeamWorkbench(userId: String, cursor: String? = null, limit: Int = 20): Result<TeamWorkbenchDto> =
        runCatching { throw UnsupportedOperationException("Team workbench is not implemented") }

    suspend fun getRevenueOverview(userId: String): Result<RevenueOverviewDto> =
        runCatching { throw UnsupportedOperationException("Revenue overview is not implemented") }

    /**
     * The ledger calls default to 50 items, unlike the 20 used by the paged calls.
     */
    suspend fun getRedBeanLedger(userId: String, limit: Int = 50): Result<List<RedBeanLedgerItemDto>>

    suspend fun getRedDiamondLedger(userId: String, limit: Int = 50): Result<List<RedDiamondLedgerItemDto>>

    suspend fun getMePurchasedResults(userId: String): Result<MobilePurchasedResultsDto>

    suspend fun getMeMessages(userId: String): Result<List<MobileMessageDto>>

    suspend fun getMeOrders(userId: String): Result<List<MeOrderDto>>

    /**
     * The result is a LoginUserSession, so the caller receives a whole session after a profile
     * edit, not just an acknowledgement.
     */
    suspend fun updateMeProfile(request: UpdateMeProfileRequestDto): Result<LoginUserSession>

    /**
     * The avatar change also returns a LoginUserSession.
     */
    suspend fun updateMeAvatar(request: UpdateMeAvatarRequestDto): Result<LoginUserSession>

    /**
     * This pages with a cursor and a limit of 20, matching getTeamWorkbench.
     */
    suspend fun getSupportTickets(limit: Int = 20, cursor: String? = null): Result<SupportTicketPageDto> =
        runCatching { throw UnsupportedOperationException("Support tickets are not implemented") }

    suspend fun getSupportTicket(ticketId: String): Result<SupportTicketDetailDto> =
        runCatching { throw UnsupportedOperationException("Support ticket detail is not implemented") }

    suspend fun createSupportTicket(request: CreateSupportTicketRequestDto): Result<SupportTicketDetailDto> =
        runCatching { throw UnsupportedOperationException("Support ticket creation is not implemented") }

    /**
     * The ticketId names an existing ticket, so it comes from createSupportTicket or
     * getSupportTickets. The result is the ticket detail, not just the sent message.
     */
    suspend fun sendSupportMessage(
        ticketId: String,
        request: SendSupportMessageRequestDto,
    ): Result<SupportTicketDetailDto> =
        runCatching { throw UnsupportedOperationException("Support messaging is not implemented") }

    /**
     * Creating an order and paying for it are separate calls.
     */
    suspend fun createOrder(request: CreateOrderRequestDto): Result<ApiOrderDto>

    /**
     * payOrder targets an existing order by id. Leaving out request sends a fresh default
     * PayOrderRequestDto.
     */
    suspend fun payOrder(orderId: String, request: PayOrderRequestDto = PayOrderRequestDto()): Result<ApiOrderDto>

    suspend fun getRechargePackages(): Result<List<RechargePackageDto>> =
        runCatching { throw UnsupportedOperationException("Recharge packages are not implemented") }

    /**
     * Creating the Alipay order and reading its state back through getAlipayRechargeOrder by
     * outTradeNo are separate calls.
     */
    suspend fun createAlipayAppPayOrder(request: CreateAlipayAppPayOrderRequestDto): Result<AlipayAppPayOrderDto> =
        runCatching { throw UnsupportedOperationException("Alipay App payment is not implemented") }

    suspend fun getAlipayRechargeOrder(outTradeNo: String): Result<AlipayRechargeOrderDto> =
        runCatching { throw UnsupportedOperationException("Alipay recharge order is not implemented") }

    /**
     * Creating a scheme returns the same SchemeDetailDto as getSchemeDetail.
     */
    suspend fun createAuthorScheme(request: CreateAuthorSchemeRequestDto): Result<SchemeDetailDto>

    /**
     * Archiving returns the post as a SchemeCardDto, not as a detail.
     */
    suspend fun archiveAuthorPost(id: String, request: ArchiveAuthorPostRequestDto): Result<SchemeCardDto>

    /**
     * The author's list uses the same ExpertSchemesDto as getExpertSchemes.
     */
    suspend fun getAuthorSchemes(authorId: String): Result<ExpertSchemesDto>

    /**
     * Login, registration and session validation all produce a LoginByPhoneResponseDto.
     */
    suspend fun loginByPhone(request: LoginByPhoneRequestDto): Result<LoginByPhoneResponseDto>

    /**
     * Takes no arguments, so the session being checked must come from state the implementation
     * already holds.
     */
    suspend fun validateSession(): Result<LoginByPhoneResponseDto>

    suspend fun registerByPhone(request: RegisterByPhoneRequestDto): Result<LoginByPhoneResponseDto>

    /**
     * The email and password fallbacks up to the end of the interface all fail the same way.
     */
    suspend fun bindEmail(request: BindEmailRequestDto): Result<BindEmailResponseDto> =
        runCatching { throw UnsupportedOperationException("email binding is not implemented") }

    /**
     * Sending a verification code is separate from bindEmail.
     */
    suspend fun sendEmailVerificationCode(
        request: SendEmailVerificationCodeRequestDto,
    ): Result<EmailVerificationCodeResponseDto> =
        runCatching { throw UnsupportedOperationException("email verification is not implemented") }

    suspend fun changePassword(request: ChangePasswordRequestDto): Result<ChangePasswordResponseDto> =
        runCatching { throw UnsupportedOperationException("change password is not implemented") }

    /**
     * Sending a reset code is separate from resetPassword, and both return
     * PasswordResetResponseDto.
     */
    suspend fun sendPasswordResetCode(request: SendPasswordResetCodeRequestDto): Result<PasswordResetResponseDto> =
        runCatching { throw UnsupportedOperationException("password reset is not implemented") }

    /**
     * Its fallback message matches sendPasswordResetCode's, so that message alone can't tell which
     * of the two failed.
     */
    suspend fun resetPassword(request: ResetPasswordRequestDto): Result<PasswordResetResponseDto> =
        runCatching { throw UnsupportedOperationException("password reset is not implemented") }
}

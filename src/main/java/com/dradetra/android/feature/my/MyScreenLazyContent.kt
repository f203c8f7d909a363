package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyListScope
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyPageUiModel

/**
 * Builds the "my" page rows into a LazyListScope. All values are captured at construction, so
 * showing new session or load state needs a new instance.
 */
internal class MyScreenLazyContent(
    private val session: AppSessionUiModel,
    private val state: LoadState<MyPageUiModel>,
    private val onOpenLogin: () -> Unit,
    private val onSupportClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onAvatarClick: () -> Unit,
    private val onNicknameClick: () -> Unit,
    private val onProfileIntroClick: () -> Unit,
    private val onApplyExpertClick: () -> Unit,
    private val redDiamondBalance: Int,
    private val onRedBeanLedgerClick: () -> Unit,
    private val onRedDiamondLedgerClick: () -> Unit,
    private val isCreator: Boolean,
    private val onPurchasedClick: () -> Unit,
    private val onFollowsClick: () -> Unit,
    private val onMessagesClick: () -> Unit,
    private val onPublishClick: () -> Unit,
    private val onDistributionClick: () -> Unit,
    private val onTeamClick: () -> Unit,
    private val onLogout: () -> Unit,
    private val onRefresh: () -> Unit,
) : Function1<LazyListScope, Unit> {
    /**
     * Adds exactly one of three layouts: a login prompt when signed out, session-based fallback
     * rows while not loaded or after an error, or the full overview on Success.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // Sign-in is checked before load state, so a signed-out user never sees profile rows, even
        // if a Success state is still held.
        if (!session.isAuthenticated) {
            lazyListScope.item { MyScreenLoginPromptHeader(onOpenLogin = onOpenLogin) }
            lazyListScope.item { MyScreenLoginPromptBody(onOpenLogin = onOpenLogin) }
            lazyListScope.item {
                MyScreenLoginPromptFooter(
                    onOpenLogin = onOpenLogin,
                    onSupportClick = onSupportClick
                )
            }
            return
        }
        // Errors render the same fallback rows as Idle and Loading, so the page stays usable. Only
        // the retry banner differs.
        if (state == LoadState.Idle || state == LoadState.Loading || state is LoadState.Error) {
            // Built from the session alone, because no overview exists in these states.
            val profile = toFallbackProfile(session)
            lazyListScope.item {
                MyScreenProfileSection(
                    profile = profile,
                    auth = session,
                    onSettingsClick = onSettingsClick,
                    onAvatarClick = onAvatarClick,
                    onNicknameClick = onNicknameClick,
                    onProfileIntroClick = onProfileIntroClick,
                    onApplyExpertClick = onApplyExpertClick,
                )
            }
            lazyListScope.item {
                MyScreenFallbackAssetSection(
                    redDiamondBalance = redDiamondBalance,
                    onRedBeanLedgerClick = onRedBeanLedgerClick,
                    onRedDiamondLedgerClick = onRedDiamondLedgerClick
                )
            }
            lazyListScope.item {
                MyScreenFallbackMenu(
                    isCreator = isCreator,
                    onPurchasedClick = onPurchasedClick,
                    onFollowsClick = onFollowsClick,
                    onMessagesClick = onMessagesClick,
                    onPublishClick = onPublishClick,
                    onDistributionClick = onDistributionClick,
                    onTeamClick = onTeamClick,
                    onLogout = onLogout,
                    onSupportClick = onSupportClick,
                    onSettingsClick = onSettingsClick
                )
            }
            // Only errors get the retry banner. Idle and Loading show no retry control.
            if (state is LoadState.Error) {
                lazyListScope.item {
                    MyScreenRetryBanner(
                        state = state,
                        onRefresh = onRefresh
                    )
                }
            }
            return
        }
        // Any other LoadState adds no rows and leaves this section empty.
        if (state !is LoadState.Success) return
        val overview = state.value.overview
        // Creator growth comes from the overview, then the profile, then the session.
        val growth = overview.creatorGrowth ?: overview.profile.creatorGrowth
        ?: session.creatorGrowth
        // A null growth value from all three sources gives the generic subtitle. A negative
        // remaining quota shows as 0, so -3 renders as 0.
        val subtitle = growth?.let {
            if (it.expertAdmissionState == "eligible") {
                "你已达到专家认证条件"
            } else {
                "今日可发 ${it.paidSchemeQuotaRemaining.coerceAtLeast(0)} 条付费方案"
            }
        } ?: "发布内容、管理创作"
        lazyListScope.item {
            MyScreenProfileHeader(
                overview = overview,
                creatorGrowth = growth,
                onSettingsClick = onSettingsClick,
                onAvatarClick = onAvatarClick,
                onNicknameClick = onNicknameClick,
                onProfileIntroClick = onProfileIntroClick,
                onApplyExpertClick = onApplyExpertClick,
            )
        }
        lazyListScope.item {
            // A missing red bean balance shows as 0. The red diamond balance comes from the
            // constructor, not the overview, as in the fallback rows.
            AssetDashboard(
                redBeanBalance = overview.profile.redBeanBalance ?: 0,
                redDiamondBalance = redDiamondBalance,
                onRedBeanLedgerClick = onRedBeanLedgerClick,
                onRedDiamondLedgerClick = onRedDiamondLedgerClick,
            )
        }
        lazyListScope.item {
            MyScreenCreatorMenu(
                isCreator = isCreator,
                creatorSubtitle = subtitle,
                overview = overview,
                onPurchasedClick = onPurchasedClick,
                onFollowsClick = onFollowsClick,
                onMessagesClick = onMessagesClick,
                onPublishClick = onPublishClick,
                onDistributionClick = onDistributionClick,
                onTeamClick = onTeamClick,
                onLogout = onLogout,
                onSupportClick = onSupportClick,
                onSettingsClick = onSettingsClick,
            )
        }
    }
}

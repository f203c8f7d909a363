/*
 * Renders the scheme detail page from a load state. Idle, loading and error states share a shell
 * with a fixed top bar and a back action. A loaded scheme goes to the paywall composable, with the
 * caller's callbacks and unlock state passed through unchanged. The screen keeps no state of its
 * own: everything comes from parameters except login status, which is read from the app-wide
 * session.
 */
package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.theme.DradeTraColors

/**
 * 方案详情页路由编排。
 * 只负责 Loading / Error / Success 三态切换，主体阅读与内购区交给 [SchemeDetailPaywall]。
 */
@Composable
fun SchemeDetailScreen(
    contentPadding: PaddingValues,
    state: LoadState<SchemeDetailUiModel>,
    userRedBeanBalance: Int?,
    unlockFlowState: UnlockFlowState,
    unlockMessage: String?,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onExpertClick: (String) -> Unit,
    onSchemeClick: (String) -> Unit,
    onFollowExpert: (String) -> Unit,
    onUnlock: () -> Unit,
    onRecharge: () -> Unit,
    onShare: (String, String) -> Unit,
    onLoginRequired: () -> Unit,
    onFavoriteClick: () -> Unit,
    onMessageShown: () -> Unit
) {
    // Idle is handled exactly like Loading, so a screen that has not started loading yet still
    // shows the loading content rather than an empty area.
    when (state) {
        LoadState.Idle,
        LoadState.Loading -> SchemeDetailStateShell(
            contentPadding = contentPadding,
            onBack = onBack,
            content = SchemeDetailScreenSingletons.loadingContent
        )

        is LoadState.Error -> SchemeDetailStateShell(
            contentPadding = contentPadding,
            onBack = onBack
        ) {
            // Padding is zero here because the shell has already applied contentPadding, and
            // passing it again would inset the error content twice.
            ErrorScreen(
                contentPadding = PaddingValues(0.dp),
                title = "暂时打不开方案",
                message = state.message,
                onRetry = onRetry
            )
        }

        is LoadState.Success -> {
            // This branch skips the shell, so its top bar is not shown here, and contentPadding is
            // applied on this Box instead.
            Box(modifier = Modifier.padding(contentPadding)) {
                // Login status is read from AppRuntime's session value during composition rather
                // than passed in like the other inputs.
                SchemeDetailPaywall(
                    detail = state.value.detail,
                    expert = state.value.expert,
                    userRedBeanBalance = userRedBeanBalance,
                    isLoggedIn = AppRuntime.sessionState.value.isAuthenticated,
                    isFavorited = state.value.isFavorited,
                    unlockFlowState = unlockFlowState,
                    unlockMessage = unlockMessage,
                    onBack = onBack,
                    onExpertClick = onExpertClick,
                    onSchemeClick = onSchemeClick,
                    onFollowExpert = onFollowExpert,
                    onUnlock = onUnlock,
                    onRecharge = onRecharge,
                    onShare = onShare,
                    onFavoriteClick = onFavoriteClick,
                    onLoginRequired = onLoginRequired,
                    onMessageShown = onMessageShown
                )
            }
        }
    }
}

@Composable
private fun SchemeDetailStateShell(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    content: @Composable () -> Unit
) {
    // Padding comes before background in the modifier chain, so the surface colour fills only the
    // area inside contentPadding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .background(DradeTraColors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HlmTopBar(
            title = "方案详情",
            onBackClick = onBack,
            containerColor = DradeTraColors.surfaceCard
        )
        // weight(1f) gives this Box all the height left below the top bar, so the slot content
        // fills the rest of the column.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

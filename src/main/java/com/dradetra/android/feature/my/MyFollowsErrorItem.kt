/*
 * Shows a failed follows load as a state card. Login-related failures get a sign-in prompt with no
 * action. Any other failure gets a generic outage message with a reload action that calls
 * onRefresh.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyFollowsUiModel

@Composable
internal fun ErrorBanner(state: LoadState<MyFollowsUiModel>, onRefresh: () -> Unit) {
    // Callers must pass an Error state, because any other LoadState fails this cast.
    val message = (state as LoadState.Error).message
    // Errors mentioning login become a sign-in hint without a retry action
    val isAuthError = message.contains("登录")
    FollowStateCard(
        title = if (isAuthError) "登录后查看关注" else "暂时打不开关注",
        description = if (isAuthError) "登录后可集中查看关注的方案和专家。" else "网络或服务短暂异常，请稍后刷新再看。",
        actionLabel = if (isAuthError) null else "重新加载 >",
        onAction = if (isAuthError) null else onRefresh,
    )
}

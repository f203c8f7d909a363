/*
 * Wraps scrollable content in a Material 3 pull-to-refresh container with a custom round
 * indicator, and also provides a saveable LazyListState keyed by a string. RefreshViewport hands
 * the pull state's nested scroll connection to its Box, turns each pull into a single onRefresh
 * call, and merges the caller's flag, a short local hold and the pull state's own flag into one
 * refreshing value. RefreshIndicator draws over the content at the top center, showing either a
 * spinner or a pull-progress arc with a rotating chevron. The pull state is ended only after both
 * the caller's flag and the local hold are false.
 */
package com.dradetra.android.ui.utils

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.theme.DradeTraColors
import kotlinx.coroutines.delay

@Composable
fun rememberRefreshableLazyListState(key: String): LazyListState {
    // The key is an input of rememberSaveable, so a new key drops the old scroll position and
    // starts a fresh LazyListState, while LazyListState.Saver restores the position when the state
    // is recreated for the same key.
    return rememberSaveable(key, saver = LazyListState.Saver) {
        LazyListState()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RefreshViewport(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    canRefresh: () -> Boolean = { true },
    content: @Composable () -> Unit
) {
    val latestOnRefresh = rememberUpdatedState(onRefresh)
    val latestCanRefresh = rememberUpdatedState(canRefresh)
    val pullState = rememberPullToRefreshState(
        enabled = remember(enabled, latestCanRefresh) {
            {
                // This reads canRefresh through the updated state, so a new lambda from the caller
                // takes effect without recreating the pull state.
                enabled && latestCanRefresh.value()
            }
        }
    )
    var localRefreshing by remember { mutableStateOf(false) }
    // The flag stays true for as long as the pull state reports refreshing and is cleared only
    // when that flag drops, which limits onRefresh to one call per gesture.
    var consumedRefreshGesture by remember { mutableStateOf(false) }
    // When enabled is false, no indicator is shown, even if the caller reports that it is
    // refreshing.
    val actualRefreshing = enabled && (isRefreshing || localRefreshing || pullState.isRefreshing)

    // Fire onRefresh once per pull gesture and keep the indicator visible briefly afterwards.
    LaunchedEffect(pullState.isRefreshing) {
        if (pullState.isRefreshing && !consumedRefreshGesture) {
            consumedRefreshGesture = true
            localRefreshing = true
            latestOnRefresh.value()
            // The 520 ms hold keeps the spinner visible and, through the check below, delays
            // endRefresh even when the caller's isRefreshing never turns true.
            delay(520L)
            localRefreshing = false
        } else if (!pullState.isRefreshing) {
            consumedRefreshGesture = false
        }
    }

    LaunchedEffect(isRefreshing, localRefreshing, pullState.isRefreshing) {
        // If the caller is still refreshing, this waits until isRefreshing drops, then resets the
        // pull state for the next gesture.
        if (!isRefreshing && !localRefreshing && pullState.isRefreshing) {
            pullState.endRefresh()
        }
    }

    // The nested scroll connection lets the pull state take overscroll from the content and
    // compute its progress.
    Box(modifier = modifier.nestedScroll(pullState.nestedScrollConnection)) {
        content()
        RefreshIndicator(
            state = pullState,
            refreshing = actualRefreshing,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp)
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RefreshIndicator(
    state: PullToRefreshState,
    refreshing: Boolean,
    modifier: Modifier = Modifier
) {
    // Negative progress is clamped to zero, so an idle indicator hits the early return and draws
    // nothing.
    val pullProgress = state.progress.coerceAtLeast(0f)
    if (!refreshing && pullProgress <= 0f) return

    val progress by animateFloatAsState(
        targetValue = when {
            // While refreshing, the arc is replaced by the indeterminate spinner, so 0.9 only sets
            // where the arc animates from afterwards. During a pull, a progress of 0.5 gives 0.18
            // + 0.41 = 0.59, and a progress of 1.0 gives 1.0, which is capped at 0.96.
            refreshing -> 0.9f
            else -> (0.18f + pullProgress * 0.82f).coerceAtMost(0.96f)
        },
        animationSpec = tween(durationMillis = 160, easing = FastOutSlowInEasing),
        label = "refreshPullProgress"
    )
    // The chevron turns in step with the pull, for example 90° at half progress, and stays at 180°
    // once progress reaches 1.
    val rotation by animateFloatAsState(
        targetValue = if (refreshing) 180f else pullProgress.coerceAtMost(1f) * 180f,
        animationSpec = tween(durationMillis = 160, easing = FastOutSlowInEasing),
        label = "refreshChevronRotation"
    )

    // The border switches to the hit color when refreshing starts or the pull reaches full
    // progress.
    Surface(
        modifier = modifier
            .size(width = 36.dp, height = 36.dp),
        shape = RoundedCornerShape(999.dp),
        color = DradeTraColors.surfaceCard,
        contentColor = DradeTraColors.hit,
        shadowElevation = 2.dp,
        border = BorderStroke(1.dp, if (refreshing || pullProgress >= 1f) DradeTraColors.borderHit else DradeTraColors.borderMuted)
    ) {
        Box(contentAlignment = Alignment.Center) {
            if (refreshing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = DradeTraColors.hit,
                    strokeWidth = 2.dp,
                    trackColor = DradeTraColors.surfaceBrandSoft
                )
            } else {
                CircularProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.size(16.dp),
                    color = DradeTraColors.hit,
                    strokeWidth = 2.dp,
                    trackColor = DradeTraColors.surfaceBrandSoft
                )
                DradetraLineIcon(
                    kind = DradetraLineIconKind.ChevronDown,
                    tint = DradeTraColors.hit,
                    size = 12.dp,
                    modifier = Modifier
                        .graphicsLayer { rotationZ = rotation }
                )
            }
        }
    }
}

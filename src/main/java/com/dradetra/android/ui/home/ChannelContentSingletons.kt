package com.dradetra.android.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dradetra.shared.dto.SchemeCardDto

/**
 * Each lambda is built once, when this object is first used. Every caller then shares the same
 * instance instead of creating a new one per call.
 */
internal object ChannelContentSingletons {
    /**
     * The lambda takes no arguments, so one instance can stand for every loading row of this kind.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = { LoadingState("正在加载推荐内容...") }

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = { EmptyState("暂无内容") }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = { LoadingState("正在更新关注动态...") }

    internal val lambda_4: @Composable LazyItemScope.() -> Unit = { LoadingState("正在加载赛事数据...") }

    /**
     * Same text as lambda_6 and lambda_7, but a separate instance. Editing one leaves the other
     * two unchanged.
     */
    internal val lambda_5: @Composable LazyItemScope.() -> Unit = { EmptyState("暂无数据") }

    internal val lambda_6: @Composable LazyItemScope.() -> Unit = { EmptyState("暂无数据") }

    internal val lambda_7: @Composable LazyItemScope.() -> Unit = { EmptyState("暂无数据") }

    // Preview content with a single sample scheme card
    internal val lambda_8: @Composable () -> Unit = { 
        RecommendChannelContent(schemes = listOf<SchemeCardDto>(
        SchemeCardDto(id = "1", lotteryType = "fc3d", issue = "2026123", title = "福彩3D第2026123期 精选5注直选方案", summary = "基于近30期走势分析", preview = "预览内容", price = 500, status = "published", authorId = "expert1", authorName = "彩票大师", viewCount = 1234, createdAt = "2026-05-16T10:30:00Z", publishedAt = "2026-05-16T10:30:00Z")
    ), isLoading = false, isLoadingMore = false, hasMore = false, error = null, onRefresh = {  }, onLoadMore = {  }, onSchemeClick = {  }, onAuthorClick = {  }, contentPadding = PaddingValues(0.dp)) 
    }
}

/*
 * Keeps composable lambdas in object fields so each caller reuses one instance, covering list
 * loading and skeleton items and a sample screen render.
 */
package com.dradetra.android.feature.expert

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.dradetra.android.app.ExpertPageUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.SchemeAuthorIdentityDto

internal object ExpertScreenSingletons {
    /**
     * Item content showing an inline state card with fixed loading text.
     */
    internal val loadingCard: @Composable LazyItemScope.() -> Unit = {
        ExpertInlineStateCard(title = "正在同步作者主页", description = "作者资料、战绩和最新方案会分段加载。")
    }
    /**
     * Ignores its Int index, so every skeleton row looks the same.
     */
    internal val skeletonItem: @Composable LazyItemScope.(Int) -> Unit = {
        ExpertSkeletonCard()
    }
    /**
     * Renders ExpertScreen with zero padding, a successful load of one fixed summary and an empty
     * callback.
     */
    internal val lambda3: @Composable () -> Unit = {
        ExpertScreen(PaddingValues(0.dp), LoadState.Success(
                ExpertPageUiModel(ExpertSummaryDto("expert123", "彩票大师", null, "专注福彩3D、排列3分析，10年实战经验，命中率稳定在70%以上", "资深彩票分析师，擅长数字彩走势分析和号码预测", "expert", "gold", true, SchemeAuthorIdentityDto("彩票大师", null, null, null, null, null, "金牌专家", null, null, true), 156, 156, 2580, null, 125000, "近30期命中23期，命中率76.7%", null, null, 0.767, 30, 23, 3, 450, null, null, null, null, null, null, 8, "2026-06-03T10:30:00Z"))), {})
    }
}

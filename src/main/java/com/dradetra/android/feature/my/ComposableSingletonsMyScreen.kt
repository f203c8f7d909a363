/*
 * Holds one lambda that renders MyScreen with a complete sample expert account in its loaded
 * state. It builds the same CreatorGrowthOverviewDto values three times, one fresh instance each
 * for AppSessionUiModel, LoginUserSession and MeOverviewDto, so all three show matching growth
 * data. The LoginUserSession and MobileDashboardStatsDto feed MeOverviewDto. With an empty
 * MeOrderDto list, that becomes MyPageUiModel, wrapped in LoadState.Success so the screen skips
 * any loading or error view. Zero padding is passed and all six callbacks are empty.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyPageUiModel
import com.dradetra.shared.dto.CreatorGrowthOverviewDto
import com.dradetra.shared.dto.LoginUserSession
import com.dradetra.shared.dto.MeOrderDto
import com.dradetra.shared.dto.MeOverviewDto
import com.dradetra.shared.dto.MobileDashboardStatsDto

/**
 * The user id, phone and name passed to AppSessionUiModel and LoginUserSession are the same, so a
 * change to one should be copied to the other to keep the sample consistent.
 */
internal object ComposableSingletonsMyScreenKt {
    // Preview of the profile screen for an expert account.
    internal val lambda_1: @Composable () -> Unit = {
        val values = PaddingValues(0.dp)
        val growth = CreatorGrowthOverviewDto(
            "expert", "G4", null, "\u91d1\u724c\u4e13\u5bb6", emptyList(), 5200, 9000,
            "\u9996\u5e2d\u4e13\u5bb6", 8, 1, 7, "available", null, "approved",
        )
        val model = AppSessionUiModel(
            "user123", "token", "13800138000", "\u963f\u6770", "expert",
            null, null, null, null, null, null, null, "expert", growth,
        )
        val sessionGrowth = CreatorGrowthOverviewDto(
            "expert", "G4", null, "\u91d1\u724c\u4e13\u5bb6", emptyList(), 5200, 9000,
            "\u9996\u5e2d\u4e13\u5bb6", 8, 1, 7, "available", null, "approved",
        )
        val session = LoginUserSession(
            "user123", "13800138000", "\u963f\u6770", "expert", null,
            null, null, null, null, "expert", null, null,
            "\u4e13\u6ce8\u6570\u5b57\u5f69\u5206\u6790\uff0c\u547d\u4e2d\u7387\u7a33\u5b9a", null, 1280,
            null, sessionGrowth,
        )
        val overviewGrowth = CreatorGrowthOverviewDto(
            "expert", "G4", null, "\u91d1\u724c\u4e13\u5bb6", emptyList(), 5200, 9000,
            "\u9996\u5e2d\u4e13\u5bb6", 8, 1, 7, "available", null, "approved",
        )
        val stats = MobileDashboardStatsDto(12, 5, 3, 15, 12, 36000, 3)
        val overview = MeOverviewDto(session, overviewGrowth, stats)
        val page = MyPageUiModel(overview, emptyList<MeOrderDto>())
        MyScreen(
            values,
            model,
            LoadState.Success(page),
            {}, {}, {}, {}, {}, {},
        )
    }
}

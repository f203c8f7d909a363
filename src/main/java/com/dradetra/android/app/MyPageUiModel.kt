/*
 * Pairs an overview record with a list of orders for the page.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.MeOrderDto
import com.dradetra.shared.dto.MeOverviewDto

data class MyPageUiModel(
    val overview: MeOverviewDto,
    val orders: List<MeOrderDto>
)

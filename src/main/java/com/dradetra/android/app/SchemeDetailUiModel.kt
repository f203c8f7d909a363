/*
 * Pairs a scheme's detail with its optional expert summary and a favorite flag that defaults to
 * false.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.SchemeDetailDto

data class SchemeDetailUiModel(
    val detail: SchemeDetailDto,
    val expert: ExpertSummaryDto?,
    val isFavorited: Boolean = false,
)

/*
 * Bundles an expert summary with its scheme cards, with a separate flag for when the schemes
 * failed to load.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.SchemeCardDto

data class ExpertPageUiModel(
    val expert: ExpertSummaryDto,
    val schemes: List<SchemeCardDto> = emptyList(),
    val schemesLoadFailed: Boolean = false
)

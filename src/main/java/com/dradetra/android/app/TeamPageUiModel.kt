/*
 * Wraps a team workbench DTO as the model behind a team page.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.TeamWorkbenchDto

data class TeamPageUiModel(
    val workbench: TeamWorkbenchDto,
)

/*
 * Wraps AppViewModel.createAuthorScheme as a suspend function value, so callers pass a request DTO
 * and receive its Result.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.CreateAuthorSchemeRequestDto
import com.dradetra.shared.dto.SchemeDetailDto

internal class CreateAuthorSchemeAction(
    private val viewModel: AppViewModel,
) : suspend (CreateAuthorSchemeRequestDto) -> Result<SchemeDetailDto> {
    /**
     * This must be called from a coroutine, and it returns the view model's Result directly.
     */
    override suspend fun invoke(payload: CreateAuthorSchemeRequestDto): Result<SchemeDetailDto> =
        viewModel.createAuthorScheme(payload)
}

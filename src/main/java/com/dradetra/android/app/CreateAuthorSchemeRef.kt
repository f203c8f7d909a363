/*
 * A suspending function object that forwards a scheme creation request to the view model.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.CreateAuthorSchemeRequestDto
import com.dradetra.shared.dto.SchemeDetailDto

private class CreateAuthorSchemeRef(
    private val appViewModel: AppViewModel,
) : suspend (CreateAuthorSchemeRequestDto) -> Result<SchemeDetailDto> {
    /**
     * Passes the view model's Result straight back, so callers decide how to handle success or
     * failure.
     */
    override suspend fun invoke(dto: CreateAuthorSchemeRequestDto): Result<SchemeDetailDto> =
        appViewModel.createAuthorScheme(dto)
}

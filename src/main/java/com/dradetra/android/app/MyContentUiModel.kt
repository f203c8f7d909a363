/*
 * Holds the scheme cards listed on the my-content page.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SchemeCardDto

data class MyContentUiModel(
    val items: List<SchemeCardDto>
)

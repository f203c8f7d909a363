/*
 * Holds a notice with its tags and view count, which default to an empty list and zero.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.NoticeItemDto

data class NewsDetailUiModel(
    val notice: NoticeItemDto,
    val viewCount: Int = 0,
    val tags: List<String> = emptyList()
)

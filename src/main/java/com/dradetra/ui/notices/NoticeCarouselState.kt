/*
 * Holds the snapshot the carousel reads: notices, current index and loading flag.
 */
package com.dradetra.ui.notices

data class NoticeCarouselState(
    val notices: List<Notice> = emptyList(),
    val currentIndex: Int = 0,
    val isPaused: Boolean = false,
    val isLoading: Boolean = true,
    val error: String? = null
)

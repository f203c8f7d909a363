/*
 * Wraps the list of messages shown on the messages page.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.MobileMessageDto

data class MessagesPageUiModel(
    val items: List<MobileMessageDto>
)

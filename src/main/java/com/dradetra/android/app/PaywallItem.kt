/*
 * Bundles a scheme detail, its content text, the paywall and unlock-flow state and two flags, then
 * inside a lazy list item forwards all six unchanged to PaywallSection; the item itself computes
 * nothing.
 */
package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.SchemeDetailDto

internal class PaywallItem(
    private val detail: SchemeDetailDto,
    private val contentText: String,
    private val paywallState: PaywallState,
    private val unlockFlowState: UnlockFlowState,
    private val unlockClosed: Boolean,
    private val isPost: Boolean,
) {
    @Composable
    fun LazyItemScope.Content() {
        PaywallSection(
            detail = detail,
            contentText = contentText,
            paywallState = paywallState,
            unlockFlowState = unlockFlowState,
            unlockClosed = unlockClosed,
            isPost = isPost,
        )
    }
}

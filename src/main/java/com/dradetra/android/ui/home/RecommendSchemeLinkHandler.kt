/*
 * Turns a notice tap into a scheme click, silently ignoring notices whose link yields no scheme
 * id.
 */
package com.dradetra.android.ui.home

import com.dradetra.ui.notices.Notice

internal class RecommendSchemeLinkHandler(
    private val onSchemeClick: (String) -> Unit,
) : (Notice) -> Unit {
    override fun invoke(item: Notice) {
        val schemeId = extractSchemeIdFromNoticeLink(item.link) ?: return
        onSchemeClick(schemeId)
    }
}

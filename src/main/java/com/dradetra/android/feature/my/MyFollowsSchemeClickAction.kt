/*
 * Ties one scheme to the click callback, so invoking it sends that scheme's id to onSchemeClick.
 */
package com.dradetra.android.feature.my

import com.dradetra.shared.dto.SchemeCardDto

internal class MyFollowsSchemeClickAction(
    private val onSchemeClick: (String) -> Unit,
    private val scheme: SchemeCardDto,
) : () -> Unit {
    override fun invoke() {
        onSchemeClick(scheme.id)
    }
}

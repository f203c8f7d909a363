/*
 * Ties one expert to the click callback, so invoking it sends that expert's id to onExpertClick.
 */
package com.dradetra.android.feature.my

import com.dradetra.shared.dto.ExpertSummaryDto

internal class MyFollowsExpertClickAction(
    private val onExpertClick: (String) -> Unit,
    private val expert: ExpertSummaryDto,
) : () -> Unit {
    override fun invoke() {
        onExpertClick(expert.id)
    }
}

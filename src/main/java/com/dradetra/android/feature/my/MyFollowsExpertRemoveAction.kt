/*
 * Ties one expert to the remove callback, so invoking it sends that expert's id to onRemoveExpert.
 */
package com.dradetra.android.feature.my

import com.dradetra.shared.dto.ExpertSummaryDto

internal class MyFollowsExpertRemoveAction(
    private val onRemoveExpert: (String) -> Unit,
    private val expert: ExpertSummaryDto,
) : () -> Unit {
    override fun invoke() {
        onRemoveExpert(expert.id)
    }
}

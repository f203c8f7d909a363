/*
 * Gives each expert a list key whose prefix keeps it apart from scheme keys that share an id.
 */
package com.dradetra.android.feature.my

import com.dradetra.shared.dto.ExpertSummaryDto

internal object MyFollowsExpertKey : (ExpertSummaryDto) -> String {
    override fun invoke(expert: ExpertSummaryDto): String = "follow-expert-${expert.id}"
}

/*
 * Gives each scheme a list key whose prefix keeps it apart from expert keys that share an id.
 */
package com.dradetra.android.feature.my

import com.dradetra.shared.dto.SchemeCardDto

internal object MyFollowsSchemeKey : (SchemeCardDto) -> String {
    override fun invoke(scheme: SchemeCardDto): String = "follow-scheme-${scheme.id}"
}

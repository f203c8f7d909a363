/*
 * Yields a scheme card's cover image URL, then its author avatar URL; either may be null.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SchemeCardDto

private object SchemeCardImageUrls : (SchemeCardDto) -> Sequence<String?> {
    override fun invoke(it: SchemeCardDto): Sequence<String?> {
        return sequenceOf(it.coverImageUrl, it.authorAvatarUrl)
    }
}

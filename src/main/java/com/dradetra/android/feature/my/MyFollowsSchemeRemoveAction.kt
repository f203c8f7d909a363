/*
 * Ties one scheme to the remove callback, so invoking it sends that scheme's id to onRemoveScheme.
 */
package com.dradetra.android.feature.my

import com.dradetra.shared.dto.SchemeCardDto

internal class MyFollowsSchemeRemoveAction(
    private val onRemoveScheme: (String) -> Unit,
    private val scheme: SchemeCardDto,
) : () -> Unit {
    override fun invoke() {
        onRemoveScheme(scheme.id)
    }
}

/*
 * Empty callback object for the published section; invoking it has no effect.
 */
package com.dradetra.android.feature.expert

internal object ExpertPublishedSectionNoOp : () -> Unit {
    override fun invoke() {}
}

/*
 * A stateless singleton that accepts a target index and ignores it entirely.
 */
package com.dradetra.android.ui.home

internal object ComposableSingletonsChannelNavigationKt_1_1_3 : Function1<Int, Unit> {
    override fun invoke(targetIndex: Int) {
    }

}

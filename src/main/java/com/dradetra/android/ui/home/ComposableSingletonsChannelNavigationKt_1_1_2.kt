/*
 * A shared, stateless callback that takes an Int and performs no action.
 */
package com.dradetra.android.ui.home

internal object ComposableSingletonsChannelNavigationKt_1_1_2 : Function1<Int, Unit> {
    override fun invoke(sessionPageIndex: Int) {
    }

}

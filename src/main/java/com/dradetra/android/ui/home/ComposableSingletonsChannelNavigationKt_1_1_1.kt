/*
 * A stateless singleton callback that accepts a HomeChannel and does nothing with it.
 */
package com.dradetra.android.ui.home

internal object ComposableSingletonsChannelNavigationKt_1_1_1 : Function1<HomeChannel, Unit> {
    override fun invoke(channel: HomeChannel) {
    }

}

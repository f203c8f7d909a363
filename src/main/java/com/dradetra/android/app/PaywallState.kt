/*
 * Lists seven paywall states as singletons, so a when over PaywallState can be exhaustive.
 */
package com.dradetra.android.app

sealed interface PaywallState {
    data object Locked : PaywallState
    data object Unlocking : PaywallState
    data object Settled : PaywallState
    data object Failed : PaywallState
    data object Closed : PaywallState
    data object Free : PaywallState
    data object Unlocked : PaywallState
}

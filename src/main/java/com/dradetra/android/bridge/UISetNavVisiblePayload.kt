/*
 * Holds the one visibility flag of a request to show or hide navigation.
 */
package com.dradetra.android.bridge

data class UISetNavVisiblePayload(val visible: Boolean)

/*
 * Tracks a publish submission: idle, pending, succeeded with a receipt and scheme id, or failed
 * with a message.
 */
package com.dradetra.android.ui.publish

sealed interface PublishSubmitState {
    data object Idle : PublishSubmitState
    data object Pending : PublishSubmitState
    data class Success(val receipt: String, val schemeId: String) : PublishSubmitState
    data class Failure(val message: String) : PublishSubmitState
}

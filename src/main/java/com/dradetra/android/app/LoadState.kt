/*
 * Tracks a load as idle, loading, succeeded with a value or failed with a message; the out
 * variance lets the Nothing-typed states fit any T.
 */
package com.dradetra.android.app

sealed interface LoadState<out T> {
    data object Idle : LoadState<Nothing>

    data object Loading : LoadState<Nothing>

    data class Success<T>(val value: T) : LoadState<T>

    data class Error(val message: String) : LoadState<Nothing>
}

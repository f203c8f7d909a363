/*
 * Holds a notice carousel's state in a StateFlow and updates it from repository fetches and user
 * navigation. On construction it runs one fetch that shows loading and resets the index, then
 * starts a loop that refetches every minute. Both paths go through refreshNotices, which replaces
 * the list and keeps currentIndex only when it still fits. The navigation methods move
 * currentIndex with wrap-around or a bounds check, and factory passes the repository into the
 * ViewModel provider.
 */
package com.dradetra.ui.notices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NoticeCarouselViewModel(
    private val repository: NoticeRepository = NoticeRepository()
) : ViewModel() {
    /**
     * Only this class writes the mutable flow; observers get the read-only state.
     */
    private val _state = MutableStateFlow(NoticeCarouselState())
    val state: StateFlow<NoticeCarouselState> = _state.asStateFlow()

    init {
        loadNotices()
        startAutoRefresh()
    }

    fun loadNotices(
        type: String? = null,
        limit: Int = 10,
        resetIndex: Boolean = true
    ) {
        viewModelScope.launch {
            refreshNotices(type = type, limit = limit, resetIndex = resetIndex, showLoading = true)
        }
    }

    private fun startAutoRefresh(
        type: String? = null,
        limit: Int = 10
    ) {
        viewModelScope.launch {
            while (true) {
                delay(AUTO_REFRESH_INTERVAL_MS)
                // Background refreshes keep the index and skip the loading flag, but a failure
                // still sets error. The loop ends only when viewModelScope is cancelled.
                refreshNotices(type = type, limit = limit, resetIndex = false, showLoading = false)
            }
        }
    }

    private suspend fun refreshNotices(
        type: String?,
        limit: Int,
        resetIndex: Boolean,
        showLoading: Boolean
    ) {
        if (showLoading) {
            _state.value = _state.value.copy(isLoading = true, error = null)
        }

        // The old index survives only if resetIndex is false and it fits the new list, e.g. index
        // 7 with 5 new notices becomes 0. On failure the old notices and index stay; only
        // isLoading and error change.
        repository.getNotices(type = type, limit = limit).onSuccess { notices ->
            _state.value = _state.value.copy(
                notices = notices,
                currentIndex = if (resetIndex || notices.isEmpty() || _state.value.currentIndex !in notices.indices) {
                    0
                } else {
                    _state.value.currentIndex
                },
                isLoading = false,
                error = null
            )
        }.onFailure { error ->
            _state.value = _state.value.copy(
                isLoading = false,
                error = error.message
            )
        }
    }

    // count is how many notices are shown, which may be fallback notices when this list is empty.
    fun nextNotice(count: Int = _state.value.notices.size) {
        val current = _state.value
        // Returning on zero avoids a division by zero in the modulo; otherwise index 2 with count
        // 3 wraps to 0.
        if (count == 0) return
        _state.value = current.copy(
            currentIndex = (current.currentIndex + 1) % count
        )
    }

    fun previousNotice() {
        val current = _state.value
        if (current.notices.isEmpty()) return
        // Adding the size keeps the modulo non-negative: index 0 with 4 notices gives (0 - 1 + 4)
        // % 4 = 3.
        _state.value = current.copy(
            currentIndex = (current.currentIndex - 1 + current.notices.size) % current.notices.size
        )
    }

    fun setIndex(index: Int) {
        val current = _state.value
        // Out-of-range indices are ignored without any error.
        if (index !in current.notices.indices) return
        _state.value = current.copy(currentIndex = index)
    }

    fun togglePause() {
        // The refresh loop does not read isPaused, so pausing leaves background fetches running.
        _state.value = _state.value.copy(isPaused = !_state.value.isPaused)
    }

    companion object {
        private const val AUTO_REFRESH_INTERVAL_MS = 60_000L

        fun factory(
            repository: NoticeRepository = NoticeRepository()
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Only NoticeCarouselViewModel or one of its supertypes is accepted; any other
                    // class throws.
                    if (modelClass.isAssignableFrom(NoticeCarouselViewModel::class.java)) {
                        return NoticeCarouselViewModel(repository) as T
                    }
                    throw IllegalArgumentException("Unsupported ViewModel class: ${modelClass.name}")
                }
            }
        }
    }
}

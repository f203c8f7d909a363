/*
 * Shows one notice at a time in a white strip of fixed height. The notices come from the view
 * model's state, or from the fallback list when remote notices are off or empty, and notices with
 * blank titles are dropped. Nothing renders while that list is empty, and a timer asks the view
 * model to advance every six seconds.
 */
package com.dradetra.ui.notices

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.delay

@Composable
fun NoticeCarousel(
    fallbackNotices: List<Notice> = emptyList(),
    remoteNoticesEnabled: Boolean = true,
    viewModel: NoticeCarouselViewModel = viewModel(factory = remember { NoticeCarouselViewModel.factory() }),
    onNoticeClick: (Notice) -> Unit = {}
) {
    val state by viewModel.state.collectAsState()
    val remoteNotices = if (remoteNoticesEnabled) state.notices else emptyList()
    // Remote notices win only when non-empty, so disabled or empty remote notices yield the
    // fallback list.
    val displayedNotices = if (remoteNotices.isEmpty()) fallbackNotices else remoteNotices
    val safeNotices = displayedNotices.filter { it.title.trim().isNotBlank() }

    if (state.isLoading && safeNotices.isEmpty()) return

    if (safeNotices.isEmpty()) return

    // Keyed on the count, so the timer restarts only when the number of notices changes, not their
    // content.
    LaunchedEffect(safeNotices.size) {
        if (safeNotices.size <= 1) return@LaunchedEffect

        while (true) {
            delay(6_000)
            // Passes the filtered count, which may differ from the count in the view model's own
            // state.
            viewModel.nextNotice(safeNotices.size)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(34.dp)
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // Clamped because the state index may exceed this list; index 4 with three notices shows
        // the third.
        val currentIndex = state.currentIndex.coerceIn(0, safeNotices.lastIndex)
        NoticeItem(
            notice = safeNotices[currentIndex],
            onClick = { onNoticeClick(safeNotices[currentIndex]) }
        )
    }
}

inline fun <reified T : ViewModel> simpleViewModelFactory(
    crossinline create: () -> T
): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
            // Accepts any requested class that T can be assigned to, such as ViewModel itself;
            // other classes throw.
            if (modelClass.isAssignableFrom(T::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return create() as VM
            }
            throw IllegalArgumentException("Unsupported ViewModel class: ${modelClass.name}")
        }
    }
}

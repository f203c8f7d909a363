package com.dradetra.android.feature.my

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dradetra.shared.dto.SchemeCardDto
import kotlin.jvm.functions.Function2

private class PostContentCardActions(
    private val onView: () -> Unit,
    private val item: SchemeCardDto,
    private val onEdit: () -> Unit,
    private val archiving: Boolean,
    private val onArchive: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skip recomposition when nothing has changed
        if ((changed and 0xb) == 2 && composer.skipping) {
            // Skipping to the group end keeps the previously emitted action row as it was.
            composer.skipToGroupEnd()
            return
        }
        // The trace start and end checks must stay paired around the emitted actions.
        if (isTraceInProgress()) {
            traceEventStart(
                1269632580,
                changed,
                -1,
                "com.dradetra.android.feature.my.PostContentCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyContentScreen.kt:421)",
            )
        }
        ActionText("查看", onClick = onView, composer = composer, changed = 6)
        ActionText(text = postActionLabel(item), onClick = onEdit, composer = composer, changed = 0x0)
        ActionText(
            text = when {
                // Status is compared ignoring case. Archived or in-progress items get a label but
                // a null click handler, so they cannot be archived twice.
                item.status.equals("archived", ignoreCase = true) -> "已下架"
                archiving -> "下架中"
                else -> "下架"
            },
            onClick = onArchive.takeIf { !item.status.equals("archived", ignoreCase = true) && !archiving },
            composer = composer,
            changed = 0x0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

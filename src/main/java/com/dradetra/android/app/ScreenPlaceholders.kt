package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.theme.DradeTraColors

/**
 * Item content for a lazy list of screen placeholders; receives the item index.
 */
internal val loadingSkeletonItem: @Composable LazyItemScope.(Int) -> Unit = { LoadingSkeletonCard() }

@Composable
internal fun LoadingScreen(
    contentPadding: PaddingValues,
    message: String
) {
    // Only the top and bottom of the caller's contentPadding are read. Horizontal insets are
    // replaced by the fixed 16 dp side padding on the modifier. Each edge adds its own margin, so
    // a 64 dp top inset gives 80 dp of top padding.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface)
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 18.dp
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            DetailLoadingSkeleton(message = message)
        }
        // Three identical placeholder cards follow the message card, 12 dp apart.
        items(3, itemContent = loadingSkeletonItem)
    }
}

@Composable
internal fun ErrorScreen(
    contentPadding: PaddingValues,
    title: String,
    message: String,
    onRetry: (() -> Unit)? = null
) {
    // Uses the same padding rules as LoadingScreen, so the error text starts at the same offset as
    // the loading card did.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface)
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 18.dp
        )
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = title)
                Text(text = message)
                // The retry action is only offered when a handler is given
                if (onRetry != null) {
                    TextButton(onClick = onRetry) {
                        Text(text = "Retry")
                    }
                }
            }
        }
    }
}

@Composable
private fun DetailLoadingSkeleton(message: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = message,
            color = DradeTraColors.neutralSoft,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        PlaceholderBar(widthFraction = 0.78f, height = 20)
        PlaceholderBar(widthFraction = 0.48f, height = 14)
    }
}

@Composable
internal fun LoadingSkeletonCard() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        PlaceholderBar(widthFraction = 0.26f, height = 13)
        PlaceholderBar(widthFraction = 0.92f, height = 14)
        PlaceholderBar(widthFraction = 0.72f, height = 14)
    }
}

/**
 * widthFraction is a share of the parent's width and must stay between 0 and 1, as fillMaxWidth
 * requires. For example, 0.78 in a 300 dp column gives a 234 dp bar. height is taken as dp.
 */
@Composable
private fun PlaceholderBar(
    widthFraction: Float,
    height: Int
) {
    Box(
        modifier = Modifier
            .fillMaxWidth(widthFraction)
            .height(height.dp)
            .background(DradeTraColors.surfaceElevated, RoundedCornerShape(10.dp))
    )
}

/*
 * Frames a WebFallbackView under a titled top bar. The path is loaded against
 * AppRuntime.publicBaseUrl, and both the bar's back button and the web view's own back callback go
 * to onBack.
 */
package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dradetra.android.bridge.WebFallbackView
import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.theme.DradeTraColors

/**
 * A titled web page on the public site: publishing, editing and withdrawals are served there.
 */
@Composable
internal fun PublishWebScreen(
    title: String,
    contentPadding: PaddingValues,
    path: String,
    onBack: () -> Unit,
) {
    // The background is applied before the padding, so it also fills the inset area behind the
    // content padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface)
            .padding(contentPadding),
    ) {
        HlmTopBar(title = title, onBack = onBack, containerColor = DradeTraColors.surfaceCard)
        WebFallbackView(
            webPath = path,
            baseUrl = AppRuntime.publicBaseUrl,
            onBack = onBack,
        )
    }
}

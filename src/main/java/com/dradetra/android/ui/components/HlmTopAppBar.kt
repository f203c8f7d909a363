package com.dradetra.android.ui.components

import androidx.compose.runtime.Composable

/** The screen-level top bar: HlmTopBar with its defaults. */
@Composable
fun HlmTopAppBar(title: String, onBack: () -> Unit) {
    HlmTopBar(title = title, onBack = onBack)
}

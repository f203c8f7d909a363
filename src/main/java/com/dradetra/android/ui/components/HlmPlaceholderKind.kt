package com.dradetra.android.ui.components

/** What HlmPlaceholder stands in for; each kind picks its own icon and default message. */
enum class HlmPlaceholderKind {
    Empty,
    Error,
    Loading,
}

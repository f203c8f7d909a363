package com.dradetra.android.app

/**
 * Private at top level, so it is visible only inside this file.
 */
private enum class PublishIconType {
    Post,
    Scheme,
}

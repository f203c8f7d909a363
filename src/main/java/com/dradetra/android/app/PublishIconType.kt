package com.dradetra.android.app

/**
 * The icon beside each choice of the publish chooser.
 */
internal enum class PublishIconType {
    Post,
    Scheme,
}

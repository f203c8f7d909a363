package com.dradetra.android.feature.my

internal fun MyScreen11() {
}

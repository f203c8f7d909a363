package com.dradetra.android.feature.my

/**
 * Declaration order fixes ordinal and entries order, so reordering changes both.
 */
private enum class MyContentFilter(val label: String) {
    Scheme("方案"),
    Post("图文"),
}

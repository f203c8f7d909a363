/*
 * Provides a lazy-list item that renders LedgerStateCard with two fixed strings, passed
 * positionally as its first two arguments.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val assetLedgerScreenLambda1: @Composable() (LazyItemScope.() -> Unit) = {
    LedgerStateCard(
        "\u6b63\u5728\u540c\u6b65\u660e\u7ec6",
        "\u7a0d\u540e\u4f1a\u663e\u793a\u6700\u65b0\u8bb0\u5f55\u3002",
    )
}

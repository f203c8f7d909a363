/*
 * Holds three lazy-list item bodies that each draw a FollowStateCard with a fixed title and
 * message. One is for while follows load, one for an empty list of followed schemes and one for an
 * empty list of followed experts. Because they read no outside values, a caller can pick one by
 * state and pass it as item content.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * None of these lambdas takes a parameter or reads state, so one shared instance of each serves
 * every list that shows it.
 */
internal object ComposableSingletonsMyFollowsScreenKt {
    // Shown while follows are loading.
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        FollowStateCard(
            "\u6b63\u5728\u540c\u6b65\u5173\u6ce8",
            "\u65b9\u6848\u548c\u4e13\u5bb6\u5217\u8868\u4f1a\u81ea\u52a8\u66f4\u65b0\u3002",
        )
    }

    // Shown when no schemes are followed.
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        FollowStateCard(
            "\u8fd8\u6ca1\u6709\u5173\u6ce8\u65b9\u6848",
            "\u5173\u6ce8\u540e\uff0c\u65b9\u6848\u66f4\u65b0\u4f1a\u96c6\u4e2d\u663e\u793a\u5728\u8fd9\u91cc\u3002",
        )
    }

    // Shown when no experts are followed.
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        FollowStateCard(
            "\u8fd8\u6ca1\u6709\u5173\u6ce8\u4e13\u5bb6",
            "\u5173\u6ce8\u4e13\u5bb6\u540e\uff0c\u53ef\u4ece\u8fd9\u91cc\u8fdb\u5165\u5176\u4e3b\u9875\u3002",
        )
    }
}

/*
 * Defines five home channels, each carrying its display label.
 */
package com.dradetra.android.ui.home

enum class HomeChannel(val label: String) {
    FOLLOW("关注"),
    RECOMMEND("推荐"),
    LOTTERY("数字彩"),
    SPORTS("赛事"),
    DRAW("开奖"),
}

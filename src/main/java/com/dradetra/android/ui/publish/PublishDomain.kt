/*
 * Fixed set of two publish domains, each paired with its display label.
 */
package com.dradetra.android.ui.publish

enum class PublishDomain(val label: String) {
    Digital("数字彩"),
    Sports("赛事"),
}

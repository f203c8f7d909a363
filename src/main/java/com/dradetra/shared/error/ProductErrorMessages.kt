/*
 * Fixed Chinese texts for user-facing errors; GENERIC_NETWORK is the sanitizer's default fallback.
 */
package com.dradetra.shared.error

object ProductErrorMessages {
    const val GENERIC_NETWORK = "网络状态不稳定，请稍后再试"
    const val CONTENT_SYNC = "内容同步异常，请稍后再试"
}

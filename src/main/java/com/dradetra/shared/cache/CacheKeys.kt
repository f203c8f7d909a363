/*
 * Names the cache key namespaces and joins a namespace with parameters into one colon-separated
 * key.
 */
package com.dradetra.shared.cache

object CacheKeys {
    const val LOTTERY_HISTORY = "lottery_history"
    const val LOTTERY_LATEST = "lottery_latest"
    const val ME_DASHBOARD_STATS = "me_dashboard_stats"
    const val ME_PURCHASED_RESULTS = "me_purchased_results"
    const val ME_MESSAGES = "me_messages"
    const val APP_FIRST_SCREEN_SNAPSHOT = "app_first_screen_snapshot"

    /**
     * With no params the namespace is returned unchanged; otherwise the parts are joined with ':'.
     * For example, withParams(ME_MESSAGES, "42") gives "me_messages:42".
     */
    fun withParams(namespace: String, vararg params: String): String {
        return if (params.isEmpty()) {
            namespace
        } else {
            "$namespace:${params.joinToString(":")}"
        }
    }
}

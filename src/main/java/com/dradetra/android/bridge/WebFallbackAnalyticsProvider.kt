/*
 * Accepts any analytics event and reports success without recording or sending it.
 */
package com.dradetra.android.bridge

object WebFallbackAnalyticsProvider : AnalyticsProvider {
    override suspend fun track(event: String, properties: Map<String, Any?>): AnalyticsResult {
        return AnalyticsResult(success = true)
    }
}

/*
 * Abstracts analytics: event tracking, plus setting and clearing per-user properties.
 */
package com.dradetra.shared.analytics

interface DradetraAnalytics {
    fun track(event: AnalyticsEvent)
    fun setUserProperties(userId: String, properties: Map<String, Any?>)
    fun clearUserProperties()
}

/*
 * No-op analytics: every call returns Unit and discards its arguments, so nothing is recorded.
 */
package com.dradetra.shared.analytics

internal object NoopDradetraAnalytics : DradetraAnalytics {
    override fun track(event: AnalyticsEvent) = Unit

    override fun setUserProperties(userId: String, properties: Map<String, Any?>) = Unit

    override fun clearUserProperties() = Unit
}

/*
 * Supplies analytics; create always returns the shared no-op implementation.
 */
package com.dradetra.shared.analytics

object DradetraAnalyticsFactory {
    fun create(): DradetraAnalytics = NoopDradetraAnalytics
}

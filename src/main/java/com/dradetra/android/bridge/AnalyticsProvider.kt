/*
 * Suspending contract that sends one named event with properties, returning an AnalyticsResult.
 */
package com.dradetra.android.bridge

interface AnalyticsProvider {
    suspend fun track(event: String, properties: Map<String, Any?>): AnalyticsResult
}

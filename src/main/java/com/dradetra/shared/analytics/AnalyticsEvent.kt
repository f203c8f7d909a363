/*
 * Defines the closed set of analytics events. Each subclass passes a fixed event name and a map of
 * snake_case property keys, built from its constructor arguments, to the sealed parent, so the map
 * is built once when the event is created. Content and web-fallback events always report every
 * key. Deeplink events leave out optional keys whose values are null instead of storing null.
 */
package com.dradetra.shared.analytics

/**
 * Because the class is sealed, a when over AnalyticsEvent can be exhaustive. None of the
 * subclasses shown here puts a null value into properties.
 */
sealed class AnalyticsEvent(
    val name: String,
    val properties: Map<String, Any?>
) {
    /**
     * Data-class equality and hashCode use only these constructor fields; name and properties
     * belong to the parent and are not compared.
     */
    data class ContentView(
        val contentId: String,
        val contentType: String,
        val source: String
    ) : AnalyticsEvent("content_view", mapOf(
        "content_id" to contentId,
        "content_type" to contentType,
        "source" to source
    ))

    data class ContentUnlock(
        val contentId: String,
        val contentType: String,
        val price: Int,
        val paymentMethod: String
    ) : AnalyticsEvent("content_unlock", mapOf(
        "content_id" to contentId,
        "content_type" to contentType,
        "price" to price,
        "payment_method" to paymentMethod
    ))

    data class ShareOpen(
        val contentId: String,
        val contentType: String,
        val shareChannel: String
    ) : AnalyticsEvent("share_open", mapOf(
        "content_id" to contentId,
        "content_type" to contentType,
        "share_channel" to shareChannel
    ))

    /**
     * Example: appVersion = null with targetExists = false yields the five required keys plus
     * target_exists = false, since false is not null.
     */
    data class DeeplinkAttempt(
        val routeKey: String,
        val appRoute: String,
        val webPath: String,
        val sourceScene: String,
        val clientPlatform: String,
        val appVersion: String? = null,
        val targetExists: Boolean? = null
    ) : AnalyticsEvent("deeplink_attempt", buildMap<String, Any?> {
        put("route_key", routeKey)
        put("app_route", appRoute)
        put("web_path", webPath)
        put("source_scene", sourceScene)
        put("client_platform", clientPlatform)
        // Optional fields are only reported when present
        if (appVersion != null) {
            put("app_version", appVersion)
        }
        if (targetExists != null) {
            put("target_exists", targetExists)
        }
    })

    data class DeeplinkSuccess(
        val routeKey: String,
        val appRoute: String,
        val latencyMs: Long? = null
    ) : AnalyticsEvent("deeplink_success", buildMap<String, Any?> {
        put("route_key", routeKey)
        put("app_route", appRoute)
        // A latency of 0 is still reported; only null is dropped.
        if (latencyMs != null) {
            put("latency_ms", latencyMs)
        }
    })

    data class DeeplinkFail(
        val routeKey: String,
        val fallbackReason: String,
        val latencyMs: Long? = null
    ) : AnalyticsEvent("deeplink_fail", buildMap<String, Any?> {
        put("route_key", routeKey)
        put("fallback_reason", fallbackReason)
        if (latencyMs != null) {
            put("latency_ms", latencyMs)
        }
    })

    data class WebFallbackHit(
        val routeKey: String,
        val webPath: String,
        val fallbackReason: String
    ) : AnalyticsEvent("web_fallback_hit", mapOf(
        "route_key" to routeKey,
        "web_path" to webPath,
        "fallback_reason" to fallbackReason
    ))
}

// Stand-in for the app's HTTP API server, for local runs and tests (not shipped in the app).
// This file: JSON building/reading helpers and the error type that becomes an error envelope.
package com.dradetra.stub

import java.security.MessageDigest
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/** A failed call: answered with [status] and an error envelope carrying [code]. */
class ApiFail(val status: Int, val code: String, message: String) : RuntimeException(message)

fun fail(status: Int, code: String, message: String): Nothing = throw ApiFail(status, code, message)
fun bad(code: String, message: String): Nothing = fail(400, code, message)
fun notFound(code: String, message: String): Nothing = fail(404, code, message)
fun conflict(code: String, message: String): Nothing = fail(409, code, message)

/** Marks data answered with 201 and envelope code CREATED. */
class Created(val data: JsonElement)

/** Kotlin value to JSON: null, JsonElement, String, Number, Boolean, Map, Iterable. */
fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { (k, value) -> k.toString() to json(value) })
    is Iterable<*> -> JsonArray(v.map { json(it) })
    else -> error("not JSON: ${v::class}")
}

/** An object with the given fields in order; null values are left out. */
fun obj(vararg fields: Pair<String, Any?>): JsonObject {
    val map = LinkedHashMap<String, JsonElement>()
    for ((k, v) in fields) if (v != null) map[k] = json(v)
    return JsonObject(map)
}

operator fun JsonObject.plus(other: JsonObject): JsonObject = JsonObject(LinkedHashMap(this).apply { putAll(other) })

private fun JsonObject.prim(key: String): JsonPrimitive? = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }

fun JsonObject.str(key: String): String? = prim(key)?.contentOrNull
fun JsonObject.int(key: String): Int? = prim(key)?.intOrNull
fun JsonObject.long(key: String): Long? = prim(key)?.longOrNull
fun JsonObject.bool(key: String): Boolean? = prim(key)?.booleanOrNull
fun JsonObject.objOrEmpty(key: String): JsonObject = this[key] as? JsonObject ?: JsonObject(emptyMap())
fun JsonObject.list(key: String): List<JsonElement> = this[key] as? JsonArray ?: emptyList()
fun JsonObject.strings(key: String): List<String> = list(key).mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
fun JsonObject.objects(key: String): List<JsonObject> = list(key).filterIsInstance<JsonObject>()

/** A non-blank string field (trimmed; blank allowed when optional), else 400 VALIDATION_ERROR. */
fun JsonObject.text(key: String, max: Int = 200, optional: Boolean = false): String {
    val value = str(key)?.trim().orEmpty()
    if (value.isEmpty() && !optional) bad("VALIDATION_ERROR", "$key 不能为空")
    if (value.length > max) bad("VALIDATION_ERROR", "$key 过长")
    return value
}

fun Map<String, String>.intParam(key: String, default: Int, range: IntRange): Int {
    val raw = this[key] ?: return default
    val value = raw.toIntOrNull() ?: bad("VALIDATION_ERROR", "$key 必须是整数")
    return value.coerceIn(range)
}

fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)
fun ts(): String = now().toString()

fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

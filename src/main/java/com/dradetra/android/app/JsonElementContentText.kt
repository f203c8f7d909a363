/*
 * Turns a JSON element into display text: a primitive gives its content, while JSON null, objects
 * and arrays give empty text.
 */
package com.dradetra.android.app

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal object JsonElementContentText : (JsonElement) -> CharSequence {
    override fun invoke(element: JsonElement): CharSequence = (element as? JsonPrimitive)?.contentOrNull.orEmpty()
}

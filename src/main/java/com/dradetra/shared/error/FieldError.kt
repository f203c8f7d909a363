/*
 * Holds one entry of ApiError's errors list: a message and a nullable field.
 */
package com.dradetra.shared.error

data class FieldError(val field: String?, val message: String)

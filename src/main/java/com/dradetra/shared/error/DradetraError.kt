/*
 * Sealed error hierarchy in which every variant is an Exception, so callers can throw it or match
 * all cases exhaustively with when.
 */
package com.dradetra.shared.error

sealed class DradetraError : Exception() {
    /**
     * Only ApiError carries a status code, a request id and per-field errors, and all three
     * default to null.
     */
    data class ApiError(
        val code: String,
        override val message: String,
        val statusCode: Int? = null,
        val requestId: String? = null,
        val errors: List<FieldError>? = null,
    ) : DradetraError()

    data class NetworkError(override val message: String, override val cause: Throwable? = null) :
        DradetraError()

    data class ParseError(override val message: String, override val cause: Throwable? = null) :
        DradetraError()

    data class CacheError(override val message: String, override val cause: Throwable? = null) :
        DradetraError()

    data class UnknownError(override val message: String, override val cause: Throwable? = null) :
        DradetraError()
}

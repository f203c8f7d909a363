/*
 * Outcome of inferring a SubPlayOption: one resolved option with an optional alternate, several
 * ambiguous candidates, or none, each with a reason.
 */
package com.dradetra.android.ui.publish

sealed interface SubPlayInferenceResult {
    data class Resolved(
        val option: SubPlayOption,
        val reason: String,
        val alternateOption: SubPlayOption? = null,
    ) : SubPlayInferenceResult

    data class Ambiguous(
        val candidates: List<SubPlayOption>,
        val reason: String,
    ) : SubPlayInferenceResult

    data class None(val reason: String) : SubPlayInferenceResult
}

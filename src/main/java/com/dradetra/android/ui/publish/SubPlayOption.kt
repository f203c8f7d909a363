/*
 * Describes one sub-play choice as an immutable value: value, label and titleLabel are required,
 * and every other field defaults to null, or to false for requiresFullCoverage.
 */
package com.dradetra.android.ui.publish

data class SubPlayOption(
    val value: String,
    val label: String,
    val titleLabel: String,
    val minCount: Int? = null,
    val maxCount: Int? = null,
    val countDisplay: String? = null,
    val variantKind: String? = null,
    val selectionIntent: String? = null,
    val selectionIntentLabel: String? = null,
    val selectionIntentHint: String? = null,
    val groupPattern: List<Int>? = null,
    val requiresFullCoverage: Boolean = false,
    val contentValidationRule: String? = null,
)

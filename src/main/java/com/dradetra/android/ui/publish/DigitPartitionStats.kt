/*
 * Bundles digit groups with derived facts: a pattern, the unique, duplicate and missing digits, a
 * validity flag, and direct, group3 and group6 counts and amounts.
 */
package com.dradetra.android.ui.publish

import kotlin.Pair

internal data class DigitPartitionStats(
    val kind: String,
    val groups: List<Pair<String, List<Int>>>,
    val pattern: String,
    val uniqueDigits: List<Int>,
    val duplicateDigits: List<Int>,
    val missingDigits: List<Int>,
    val valid: Boolean,
    val directCount: Int,
    val group3Count: Int,
    val group6Count: Int,
    val directAmount: Int,
    val group3Amount: Int,
    val group6Amount: Int,
    val filterType: String
)

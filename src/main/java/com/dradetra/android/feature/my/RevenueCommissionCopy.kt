/*
 * Pairs a title and a status string, with generated equality, hashing and copy.
 */
package com.dradetra.android.feature.my

internal data class RevenueCommissionCopy(val title: String, val status: String)

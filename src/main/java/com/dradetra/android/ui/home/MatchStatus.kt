/*
 * Lists the five states that a match card's status can take.
 */
package com.dradetra.android.ui.home

enum class MatchStatus { SCHEDULE, LIVE, FINISHED, CONFIRMED, SETTLED }

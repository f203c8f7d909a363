/*
 * Holds the parameters for routing into the home screen. Channel, lottery, draw category and sport
 * have defaults, and match, league, date and section default to null.
 */
package com.dradetra.android.ui.home

data class HomeScreenRouteHint(
    val channel: HomeChannel = HomeChannel.RECOMMEND,
    val lottery: String = "福彩3D",
    val drawCategory: String = "数字彩",
    val sport: String = "足球",
    val schemeOnly: Boolean = false,
    val matchId: String? = null,
    val league: String? = null,
    val date: String? = null,
    val section: String? = null,
    val version: Long = 0L,
)

/*
 * Maps each topic to the name the server uses for it.
 */
package com.dradetra.shared.realtime

enum class RealtimeTopic(val wireValue: String) {
    LotteryLatestChanged("lottery.latest.changed"),
    SportsScoreChanged("sports.score.changed"),
    SportsResultConfirmed("sports.result.confirmed"),
    NoticePublished("notice.published");

    companion object {
        fun fromWireValue(value: String): RealtimeTopic? {
            // The match is exact and case-sensitive after trimming: " notice.published " gives
            // NoticePublished, but "Notice.Published" gives null.
            return entries.firstOrNull { it.wireValue == value.trim() }
        }
    }
}

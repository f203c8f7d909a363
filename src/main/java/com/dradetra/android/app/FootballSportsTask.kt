package com.dradetra.android.app

internal suspend fun AppViewModel.footballSportsTask(): SportsFeedLoadResult {
    // The two requests run one after another, and the live-and-schedule feed is passed before
    // results.
    val liveAndSchedule = api.getSportsFeed(sportKey = "football")
    // 기본 축구 피드에 더해 "results" 피드도 함께 불러와 합친다.
    val result = api.getSportsFeed(
        sportKey = "football",
        lane = "results",
        page = 30,
        pageSize = 100,
    )
    return collectSportsFeed(listOf(liveAndSchedule, result))
}

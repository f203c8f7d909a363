package com.dradetra.android.app

internal suspend fun AppViewModel.footballSportsTask(): SportsFeedLoadResult {
    // The two requests run one after another, and the live-and-schedule feed is passed before
    // results.
    val liveAndSchedule = api.getSportsFeed(sport = "football")
    // 기본 축구 피드에 더해 "results" 피드도 함께 불러와 합친다.
    val result = api.getSportsFeed(
        sport = "football",
        view = "results",
        window = 30,
        limit = 100,
    )
    return collectSportsFeed(listOf(liveAndSchedule, result))
}

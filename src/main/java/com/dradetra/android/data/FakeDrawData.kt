/*
 * Supplies three fixed draws, for fc3d, ssq and dlt. Their numbers are already split into zones
 * the way splitLotteryNumbers splits them, with ssq at six plus one and dlt at five plus two.
 */
package com.dradetra.android.data

/**
 * Static draw fixtures.
 */
object FakeDrawData {
    val fc3d = DrawResult(
        lotteryType = "fc3d",
        lotteryLabel = "福彩3D",
        issue = "2026123",
        openDate = "2026-05-15",
        numbers = listOf("3", "8", "9"),
        stateLabel = "已开奖",
    )

    val ssq = DrawResult(
        lotteryType = "ssq",
        lotteryLabel = "双色球",
        issue = "2026056",
        openDate = "2026-05-13",
        numbers = listOf("03", "12", "18", "24", "29", "33"),
        blueNumbers = listOf("07"),
        stateLabel = "已开奖",
    )

    val dlt = DrawResult(
        lotteryType = "dlt",
        lotteryLabel = "大乐透",
        issue = "2026056",
        openDate = "2026-05-14",
        numbers = listOf("05", "11", "19", "27", "35"),
        blueNumbers = listOf("03", "08"),
        stateLabel = "已开奖",
    )

    /**
     * The list order is fc3d, ssq, dlt. No fixture sets publish fields or the cache flag, so all
     * three keep the defaults.
     */
    val allLotteries: List<DrawResult> = listOf(fc3d, ssq, dlt)
}

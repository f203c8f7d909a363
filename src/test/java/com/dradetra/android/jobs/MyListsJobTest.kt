package com.dradetra.android.jobs

import com.dradetra.android.app.AppRuntime
import com.dradetra.shared.dto.CreateOrderRequestDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J15–J18: the My page's lists — purchased schemes, messages, follows and my content. */
class MyListsJobTest : JobTest() {
    private val plainUser get() = server.userIdByPhone("13800000000")!!

    /** Buys s101 for the plain user through the app's API client, as the unlock button does. */
    private fun buyScheme(schemeId: String = "s101") = runBlocking {
        server.creditRedBeans(plainUser, 100)
        val order = AppRuntime.apiClient.createOrder(CreateOrderRequestDto(schemeId, plainUser)).getOrThrow()
        AppRuntime.apiClient.payOrder(order.id).getOrThrow()
    }

    @Test
    fun purchasedListShowsABoughtScheme() {
        launch()
        logIn("13800000000", "root12345")
        buyScheme()
        tap("已购方案")
        see("3D 2026189期 直选五注")
        // The summary's count label, the item's badge and its hit summary all read 待开奖 until the draw.
        compose.waitUntil(15_000) { screenTexts().count { it == "待开奖" } == 3 }
    }

    @Test
    fun messageOfAnUnlockOpensThePurchasedList() {
        launch()
        logIn("13800000000", "root12345")
        buyScheme()
        tap("消息中心")
        tap("方案解锁成功", substring = true)
        gone("方案解锁成功")
        see("3D 2026189期 直选五注")
    }

    @Test
    fun unfollowingASchemeFromMyFollowsRemovesIt() {
        launch()
        logIn("13800000000", "root12345")
        runBlocking { AppRuntime.apiClient.toggleFollowScheme(plainUser, "s103", true).getOrThrow() }
        tap("我的关注")
        see("双色球 2026081期 红球双胆")
        tap("取消关注")
        gone("双色球 2026081期 红球双胆")
        val follows = runBlocking { AppRuntime.apiClient.getMeFollows(plainUser).getOrThrow() }
        assertTrue(follows.followedSchemes.none { it.id == "s103" })
    }

    /** Only image-and-text posts carry 下架 on their cards; the seed's one post s110 is by expert 13800000003. */
    @Test
    fun expertArchivesAPostAndReopensItInTheWebEditor() {
        launch()
        logIn("13800000003", "expert123")
        tap("创作管理")
        see("大乐透 2026081期 后区两码")
        tap("图文")
        tap("下架")
        see("已下架")
        val expert = server.userIdByPhone("13800000003")!!
        val items = runBlocking { AppRuntime.apiClient.getAuthorSchemes(expert).getOrThrow() }.items
        assertEquals("archived", items.single { it.id == "s110" }.status)
        tap("重新编辑")
        see("编辑图文")
    }
}

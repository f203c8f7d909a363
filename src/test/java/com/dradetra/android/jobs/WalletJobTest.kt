package com.dradetra.android.jobs

import androidx.compose.ui.test.hasText
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.app.await
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.RevenuePageUiModel
import com.dradetra.android.feature.my.RevenueListContent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J22–J25: ledgers, Alipay recharge, revenue, team and invite. */
class WalletJobTest : JobTest() {
    private val plainUser get() = server.userIdByPhone("13800000000")!!

    @Test
    fun ledgersShowCreditedBeansAndOpenTheDiamondLedger() {
        server.creditRedBeans(plainUser, 66, "后台补发")
        launch()
        logIn("13800000000", "root12345")
        tap("红豆")
        see("可用余额明细")
        see("+66")
        tap("返回")
        tap("红钻")
        see("收益红钻明细")
    }

    @Test
    fun unpaidRechargeSaysSoAndLeavesTheBalance() {
        launch()
        logIn("13800000000", "root12345")
        tap("红豆")
        tap("充值")
        tap("到账", substring = true)
        tap("使用支付宝支付")
        // The status check re-reads the order after a 2 s delay, which Robolectric's clock runs only when advanced.
        await { screenTexts().any { it.contains("订单已创建，请完成支付后查看到账结果") } }
        scrollTo(hasText("订单号", substring = true))
        val outTradeNo = screenTexts().first { it.startsWith("订单号") }.substringAfter("：")
        val api = AppRuntime.apiClient
        assertEquals("CREATED", runBlocking { api.getAlipayRechargeOrder(outTradeNo).getOrThrow() }.status)
        assertEquals(0, runBlocking { api.getMeOverview(plainUser).getOrThrow() }.profile.redBeanBalance ?: 0)
    }

    /** The plain user, signed in on a client of its own, buys s101 by expert u_e1, who earns 70% of 38 as red diamonds. */
    private fun plainUserBuysFromTheExpert() = buyOnOwnClient("13800000000", "root12345", "s101", 100)

    @Test
    fun revenueShowsOverviewAndDiamondLedger() {
        plainUserBuysFromTheExpert()
        launch()
        logIn("13800000001", "expert123")
        tap("分销收益")
        see("可用红钻")
        scrollTo(hasText("+26"))
    }

    /** The fallback rule: a failed ledger call keeps the overview and says the ledger is not yet synced. */
    @Test
    fun revenueWithAFailedLedgerKeepsTheOverview() {
        launch()
        logIn("13800000000", "root12345")
        val overview = runBlocking { AppRuntime.apiClient.getRevenueOverview(plainUser).getOrThrow() }
        val page = RevenuePageUiModel(overview, ledgerLoadFailed = true)
        activity!!.get().setContent { LazyColumn(content = RevenueListContent(LoadState.Success(page), {}, {}, {}, {}, {})) }
        see("可用红钻")
        see("明细暂未同步")
    }

    @Test
    fun teamShowsTheWorkbenchAndSharesTheInvite() {
        launch()
        logIn("13800000000", "root12345")
        tap("我的团队")
        see("当前分销身份")
        tap("分享邀请")
        assertTrue(sharedText().endsWith(AppRuntime.publicBaseUrl.trimEnd('/') + "/share"))
    }
}

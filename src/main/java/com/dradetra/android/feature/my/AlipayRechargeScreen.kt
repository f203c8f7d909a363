/*
 * Shows a recharge screen where the user picks a package, pays through the Alipay SDK, and then
 * watches the order's outcome. The caller owns all state: this code only reads
 * `AlipayRechargeUiState` and reports actions through callbacks. Packages are requested on entry,
 * and a selection is reported by its `amountCny`. Payment starts through `onCreatePayment`. Once
 * the state sets `shouldLaunchPayment` with an `activeOrder`, an effect hands that order's
 * `orderString` to `PayTask` and returns the `resultStatus` to `onSdkResult`. While the order is
 * unfinished, a pending-order card and a refresh button let the user ask for its status again.
 */
package com.dradetra.android.feature.my

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alipay.sdk.app.PayTask
import com.dradetra.android.app.AlipayRechargeUiState
import com.dradetra.android.ui.components.HlmButton
import com.dradetra.android.ui.components.HlmCard
import com.dradetra.android.ui.components.HlmTopAppBar
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.shared.dto.RechargePackageDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless screen: each value shown comes from `state`, and each change goes back through a
 * callback, so nothing rendered here changes until the caller publishes new state.
 */
@Composable
fun AlipayRechargeScreen(
    contentPadding: PaddingValues,
    state: AlipayRechargeUiState,
    onBack: () -> Unit,
    onLoadPackages: () -> Unit,
    onAmountSelected: (Int) -> Unit,
    onCreatePayment: () -> Unit,
    onSdkResult: (outTradeNo: String, resultStatus: String?) -> Unit,
    onRefreshStatus: () -> Unit,
) {
    val context = LocalContext.current
    val activeOrder = state.activeOrder
    val selectedPackage = state.selectedPackage

    // The `Unit` key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        onLoadPackages()
    }

    // Keyed on the flag and the order number, so the effect restarts when either changes; a
    // recomposition with both unchanged does not start the SDK a second time.
    LaunchedEffect(state.shouldLaunchPayment, activeOrder?.outTradeNo) {
        if (!state.shouldLaunchPayment || activeOrder == null) return@LaunchedEffect
        // `PayTask` is built from an `Activity`, and `LocalContext` may be a wrapper, so the
        // context chain is unwrapped first.
        val activity = context.findActivity()
        if (activity == null) {
            // With no `Activity` to launch from, the order is still reported with a null status,
            // so the caller receives a result for this `outTradeNo` anyway.
            onSdkResult(activeOrder.outTradeNo, null)
            return@LaunchedEffect
        }
        // `payV2` blocks until the Alipay cashier returns, so it runs on the IO dispatcher. The
        // effect resumes on its own context afterwards to call back.
        val resultStatus = withContext(Dispatchers.IO) {
            val payResult = PayTask(activity).payV2(activeOrder.orderString, true)
            // Only `resultStatus` is read from the result map; if that key is missing, `get`
            // returns null and null is passed on.
            payResult["resultStatus"]
        }
        // If the screen leaves composition while the SDK is still open, the effect is cancelled.
        // `withContext` then throws when the block returns, and this callback is skipped.
        onSdkResult(activeOrder.outTradeNo, resultStatus)
    }

    // The caller's top and bottom insets are each increased by 16dp, so the list scrolls under the
    // bars but starts and ends clear of them.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface)
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 16.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            HlmTopAppBar(
                title = "支付宝充值",
                onBack = onBack,
            )
        }
        item {
            // Summary card for the current selection, limited to 260dp wide so it does not span
            // the whole row.
            HlmCard(modifier = Modifier.widthIn(max = 260.dp)) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text(
                        text = "已选",
                        color = DradeTraColors.neutralSoft,
                        fontSize = 11.sp,
                    )
                    // A null selection shows a placeholder in place of amounts.
                    if (selectedPackage == null) {
                        Text(
                            text = "未选择",
                            color = DradeTraColors.neutral,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    } else {
                        Text(
                            text = "${selectedPackage.amountCny} 元",
                            color = DradeTraColors.neutralStrong,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                        // Both figures come straight from the DTO: an `amountCny` of 6 shows "实付
                        // ¥6", and the bean count is whatever `amountRedBean` holds, with nothing
                        // calculated here.
                        Text(
                            text = "实付 ¥${selectedPackage.amountCny} · 到账 ${selectedPackage.amountRedBean} 红豆",
                            color = DradeTraColors.neutral,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                        )
                    }
                }
            }
        }
        item {
            HlmCard {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = "充值规则",
                        color = DradeTraColors.neutralStrong,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Fixed explanatory text; the credited amounts shown elsewhere come from the
                    // package data, not from these ratios.
                    Text(
                        text = "1 元 = 1 红豆（现金）。套餐红豆为 1.2 倍基数，6 元套餐仅为 1.1 倍（元→豆默认 1 倍）。具体到账以服务端为准。",
                        color = DradeTraColors.neutral,
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                    )
                }
            }
        }
        // The loading line appears only when no packages exist yet. A reload over an existing list
        // keeps the list on screen but disables the cards.
        if (state.packagesLoading && state.packages.isEmpty()) {
            item {
                Text(
                    text = "加载金额中...",
                    color = DradeTraColors.neutral,
                    fontSize = 14.sp,
                )
            }
        }
        // Packages are laid out two per row: five packages give rows of sizes 2, 2 and 1.
        val rows = state.packages.chunked(2)
        items(rows) { rowPackages ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Selection is matched by `amountCny`, not by identity, so two packages with the
                // same amount would both show as selected.
                rowPackages.forEach { pkg ->
                    RechargePackageCard(
                        rechargePackage = pkg,
                        selected = pkg.amountCny == state.selectedPackage?.amountCny,
                        enabled = !state.isCreating && !state.packagesLoading,
                        onClick = { onAmountSelected(pkg.amountCny) },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Without this spacer, a lone package in the last row would take the full width
                // instead of half.
                if (rowPackages.size == 1) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
        item {
            // Enabled only with a selection and while neither creation nor loading is in progress,
            // so one tap cannot start a second order while the first is being made.
            HlmButton(
                text = if (state.isCreating) "等待支付宝..." else "使用支付宝支付",
                onClick = onCreatePayment,
                enabled = selectedPackage != null && !state.isCreating && !state.packagesLoading,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1677FF), // 支付宝品牌色
                    contentColor = Color.White,
                ),
            )
        }
        item {
            Text(
                text = "支付完成后请返回本页查看到账结果。",
                color = DradeTraColors.neutralSoft,
                fontSize = 12.sp,
                lineHeight = 17.sp,
            )
        }
        // The message is green only once `paymentCompleted` is set; every other message uses the
        // neutral colour.
        if (state.message != null) {
            item {
                val color = if (state.paymentCompleted) DradeTraColors.success else DradeTraColors.neutral
                Text(
                    text = state.message,
                    color = color,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = DradeTraColors.surfaceWarm,
                            shape = RoundedCornerShape(18.dp),
                        )
                        .padding(12.dp),
                )
            }
        }
        // The pending-order card and the refresh button appear together, only while an order
        // exists and is not yet marked completed, so they disappear once the caller sets
        // `paymentCompleted`.
        if (state.activeOrder != null && !state.paymentCompleted) {
            item {
                HlmCard {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(
                            text = "待支付订单",
                            color = DradeTraColors.neutralStrong,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = "订单号：${state.activeOrder.outTradeNo}",
                            color = DradeTraColors.neutralSoft,
                            fontSize = 12.sp,
                            lineHeight = 17.sp,
                        )
                        Text(
                            text = "支付宝收银台已拉起。若未跳转请点击「刷新状态」。",
                            color = DradeTraColors.neutralSoft,
                            fontSize = 12.sp,
                            lineHeight = 17.sp,
                        )
                    }
                }
            }
            // Gives a manual status check, for example when the cashier never opened or the
            // callback result was unclear.
            item {
                HlmButton(
                    text = "刷新状态",
                    onClick = onRefreshStatus,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(),
                )
            }
        }
    }
}

/**
 * One selectable package tile. It uses the radio-button role so accessibility services read the
 * grid as a single choice, and its border grows from 1dp to 2dp in the brand colour when selected.
 */
@Composable
internal fun RechargePackageCard(
    rechargePackage: RechargePackageDto,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    // `selectable` comes before `border` in the chain, so the click area covers the whole bordered
    // tile, and `heightIn` keeps tiles at least 92dp tall so rows stay even when the bonus badge
    // is absent.
    HlmCard(
        modifier
            .heightIn(min = 92.dp)
            .selectable(
                selected = selected,
                enabled = enabled,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) DradeTraColors.brand else DradeTraColors.borderSubtle,
                shape = shape,
            ),
        0.dp,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "¥${rechargePackage.amountCny}",
                    color = DradeTraColors.neutralStrong,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                // The tag repeats the selection as text, so it is shown by more than the border
                // colour alone.
                if (selected) {
                    Text(
                        text = "已选",
                        color = DradeTraColors.brand,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Text(
                text = "到账 ${rechargePackage.amountRedBean} 红豆",
                color = DradeTraColors.neutral,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The bonus badge is shown only for a positive `bonusRedBean`; zero or negative values
            // hide it.
            if (rechargePackage.bonusRedBean > 0) {
                Box(
                    modifier = Modifier
                        .background(DradeTraColors.surfaceBrandSoft, RoundedCornerShape(999.dp))
                        .padding(horizontal = 5.dp, vertical = 2.dp),
                ) {
                    Text(
                        text = "含赠送 ${rechargePackage.bonusRedBean}",
                        color = DradeTraColors.brand,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Walks `ContextWrapper.baseContext` until it finds an `Activity`, returning null when the chain
 * ends at a context that is neither.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

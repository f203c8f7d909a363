package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 奖项档位：开奖结果中的一个奖级。所有字段均可缺省。
 */
@Serializable
data class LotteryPrizeTierDto(
    val name: String? = null,
    val winningRule: String? = null,
    val winnerCount: Int? = null,
    val winnerCountText: String? = null,  // 中奖人数的展示文本
    val prizeAmount: Int? = null,
    val prizeAmountText: String? = null,  // 奖金金额的展示文本
    val rowKey: String? = null,
    val tierLabel: String? = null,
    val conditionLabel: String? = null,   // 中奖条件说明
    val winners: String? = null,          // 格式化的中奖信息
    val displayOrder: Int? = null,        // 展示排序
)

/*
 * Pairs a recharge amount with its gold value, both kept as strings.
 */
package com.garbenor.xqmuse.network.entity

data class RechargeItem(
    val amount: String,// 充值金额
    val wpGold: String//微谱酬币
)

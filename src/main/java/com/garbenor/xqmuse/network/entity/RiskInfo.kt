package com.garbenor.xqmuse.network.entity

/**
 * 风险评估信息
 *
 */
data class  RiskInfo(
    val  riskInfo: String, //风险评估内容
    val state: Int// 0：老用户，无风险评估1：正式风险评估（英文选项）
)

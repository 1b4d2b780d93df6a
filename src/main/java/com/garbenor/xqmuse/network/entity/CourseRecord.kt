package com.garbenor.xqmuse.network.entity

/*
    消费记录
 */
data class CourseRecord(val purchaseAmount: String, val purchaseTime: String, val purchaseType: String)

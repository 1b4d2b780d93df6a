/*
 * Holds one student's course usage: totals, deductions and remaining amounts are kept as strings,
 * alongside per-record details and session names.
 */
package com.garbenor.xqmuse.network.entity

data class MyCourseDetail(
    /** 扣除消课记录 */
    val deductedNums: String,
    /** 已消课*/
    val deductionClassHours: String,
    /** 消课信息 */
    val details: List<CourseRecord>,
    /** 剩余课程/金额 */
    val remainingNums: String,
    /** 场次名称 */
    val sessionNames: List<Session>,
    val stuId: Int,
    val stuImage: String,
    val stuName: String,
    /** 总课程/金额 */
    val totalNums: String

)

package com.garbenor.xqmuse.network.entity

/**
 * 通知的实体类
 */

data class Notice( val quesId: String,
                    val quesTime: String,
                    val insertTime: String,
                    val time: String,
                    val quesTitle: String,
                   val noticeContents: String,
                   val quesContents: String,
                     val content: String,
                     val noticeId: String,
                     val noticeTime: String,
                     val noticeTitle: String
)

package com.garbenor.xqmuse.network.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/*
    课程章节
 */

@Parcelize
data class Chapter(val id: String,
                   val chapterTitle: String,
                   //时长（秒）
                   val duration: Int,
                   val realLearnedNum: Int,
                   //1 已学完
                   var isOver: Int,
                   val videoUrl: String,
                   //上次看到的秒数
                   var secondLook: Int) : Parcelable

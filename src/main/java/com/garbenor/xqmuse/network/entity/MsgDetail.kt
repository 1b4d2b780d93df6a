package com.garbenor.xqmuse.network.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/*
    消息详情：系统通知，或提问与回复
 */

@Parcelize
data class MsgDetail(val title: String?,
                     val content: String?,
                     val publishTime: String?,
                     val replyContent: String?,
                     val avatar: String?,
                     val nickname: String?,
                     val iconUrl: String?,
                     val meditationTitle: String?,
                     val coverDescription: String?) : Parcelable

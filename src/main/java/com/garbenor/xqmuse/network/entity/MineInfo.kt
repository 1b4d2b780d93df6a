package com.garbenor.xqmuse.network.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/*
    我的页面：用户信息
 */

@Parcelize
data class MineInfo(val id: String,
                    val nickname: String,
                    val avatar: String?,
                    val cellPhone: String?,
                    //2 非会员
                    val isVip: Int,
                    val vipExpireTime: String?,
                    val levelIcon: String?,
                    //累计天数
                    val cumulative: String?,
                    //连续天数
                    val continuity: String?,
                    //今日分钟
                    val today: Int) : Parcelable

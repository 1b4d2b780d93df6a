package com.garbenor.xqmuse.network.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/*
    确认订单（课程、冥想）
 */

@Parcelize
data class ConfirmOrder(val id: String,
                        val orderId: String,
                        var generalPrice: String?,
                        val amount: String?,
                        //余额
                        val balance: String,
                        val coverUrl: String,
                        val title: String?,
                        val courseTitle: String?,
                        val meditationTitle: String?,
                        val tutor: String?) : Parcelable

/*
 * Check-in completion result with a hand-written Parcelable implementation. writeToParcel and
 * Creator.createFromParcel must use the same field order, and the coupon list goes in as a count
 * followed by each coupon.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description:课程打卡完成的数据模型
 */
data class FinishBean(val clockIn: String, val couponVOS: List<Coupon>, val courseName: String,
                      val coverImg: String, val time: String):Parcelable{
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<FinishBean> {
        /**
         * Reads fields back in writeToParcel's order, so a change to either side breaks the other.
         */
        override fun createFromParcel(parcel: Parcel): FinishBean = FinishBean(
                parcel.readString()!!,
                mutableListOf<Coupon>().apply { repeat(parcel.readInt()) { add(Coupon.CREATOR.createFromParcel(parcel)) } },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)

        override fun newArray(size: Int): Array<FinishBean?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(clockIn)
        // The count tells createFromParcel how many Coupon entries to read.
        writeInt(couponVOS.size)
        couponVOS.forEach { it.writeToParcel(this, 0) }
        writeString(courseName)
        writeString(coverImg)
        writeString(time)
    }
}

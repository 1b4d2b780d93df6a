/*
 * Carries a paid course's lesson count, id and name, and implements Parcelable so Android can pass
 * it between components.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

data class PayCourse(
    val courseNum: Int,// 课节总数
    val id: Long,// 课程id
    val name: String
):Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * breaks the other; a null name throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(courseNum)
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayCourse> {
        override fun createFromParcel(parcel: Parcel): PayCourse {
            return PayCourse(parcel)
        }

        override fun newArray(size: Int): Array<PayCourse?> {
            return arrayOfNulls(size)
        }
    }
}

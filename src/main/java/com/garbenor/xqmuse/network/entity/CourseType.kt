/*
 * Carries a course type's id, image URL and name, and lets it cross Android component boundaries
 * as a Parcelable.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 课程类型实体
 */
data class CourseType(
    val id: String,
    val imageUrl: String,
    val name: String
) : Parcelable {
    /**
     * Field order here must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(imageUrl)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseType> {
        override fun createFromParcel(parcel: Parcel): CourseType {
            // Any null string read from the parcel throws through !!.
            return CourseType(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CourseType?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one answer string with its integer type and makes it Parcelable, so it can be passed
 * between Android components.
 */
package com.garbenor.xqmuse.network.entity.req

import android.os.Parcel
import android.os.Parcelable

data class UserAnswerOneDTO(
    val answer: String,
    val type: Int
):Parcelable{
    /**
     * Reads in the same order writeToParcel writes, answer then type; a null answer read from the
     * parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() // 反序列化 type 字段
    )
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answer)
        parcel.writeInt(type) // 序列化 type 字段
    }
    companion object CREATOR : Parcelable.Creator<UserAnswerOneDTO> {
        override fun createFromParcel(parcel: Parcel): UserAnswerOneDTO {
            return UserAnswerOneDTO(parcel)
        }

        override fun newArray(size: Int): Array<UserAnswerOneDTO?> {
            return arrayOfNulls(size)
        }
    }
}

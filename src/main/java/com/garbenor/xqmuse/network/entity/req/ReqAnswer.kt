/*
 * Request payload of a device, tag ids and a list of answer items, made Parcelable by hand.
 * writeToParcel writes the two strings, then the item count, then each item in order. Creator
 * reads the same fields back in that same order, so the two must change together.
 */
package com.garbenor.xqmuse.network.entity.req

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class ReqAnswer(
    var device: String,
    var tagIds: String,
    val userAnswerOneDTOList: ArrayList<UserAnswerOneDTO>

) : Parcelable {



    override fun writeToParcel(dest: Parcel, flags:Int) {
        dest.writeString(this.device)
        dest.writeString(this.tagIds)
        val dataSize:Int = userAnswerOneDTOList.size
        // Creator uses this count to know how many items to read back; a list of 3 writes 3, then
        // three item records.
        dest.writeInt(dataSize)
        for (i in 0 until dataSize) {
            userAnswerOneDTOList.get(i).writeToParcel(dest,0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ReqAnswer> {
        override fun createFromParcel(parcel: Parcel): ReqAnswer {
            // The non-null assertion throws if a null string was stored at this position.
            val _device = parcel.readString()!!
            val _tagIds = parcel.readString()!!
            val _userAnswerOneDTOList = ArrayList<UserAnswerOneDTO>()
             val dataSize: Int = parcel.readInt()
             for (i in 0 until dataSize) {
                 // items are written without a class name, so read them back through the item's own creator
                 val _userAnswerOneDTO = UserAnswerOneDTO.CREATOR.createFromParcel(parcel) as UserAnswerOneDTO
                 _userAnswerOneDTOList.add(_userAnswerOneDTO)

             }

            return ReqAnswer(_device, _tagIds,_userAnswerOneDTOList)
        }

        override fun newArray(size: Int): Array<ReqAnswer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android's Parcelable machinery looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ReqAnswer> = Creator()
    }
}

/*
 * Lets a tag's id and name pass through an Android Parcel as two strings.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

data class TagBean(val id: String, val tagName: String) : Parcelable {

    /**
     * Write order must match createFromParcel, which reads id first, then tagName.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tagName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TagBean> {
        override fun createFromParcel(parcel: Parcel): TagBean {
            // A null string in the parcel throws here through !!.
            return TagBean(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TagBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagBean> = Creator()
    }
}

/*
 * Holds one help question with its name, description, answer content, a customer service QR code
 * string and an int type, and implements Parcelable so Android can pass it between components.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

data class QA(
    val content: String,
    val customerServiceQrCode: String,
    val questionDescription: String,
    val questionName: String,
    val type: Int
) : Parcelable {
    /**
     * Reads the four strings and then the int in the same order writeToParcel writes them; a null
     * string throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(customerServiceQrCode)
        parcel.writeString(questionDescription)
        parcel.writeString(questionName)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QA> {
        override fun createFromParcel(parcel: Parcel): QA {
            return QA(parcel)
        }

        override fun newArray(size: Int): Array<QA?> {
            return arrayOfNulls(size)
        }
    }
}

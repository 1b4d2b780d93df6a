/*
 * Carries one course record and lets Android pass it between components by flattening it into a
 * Parcel and rebuilding it. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two sequences must stay
 * aligned field for field. Nullable Int fields and the headers list are preceded by a 1/0 flag int
 * so a null can be told apart from a value.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

data class CourseBean(
    val address: String?,
    val addressDetail: String?,
    val briefIntroduction: String?,
    val coverDescription: String?,
    val cateId: String,
    val chargeType: Int,
    val count: Int?,
    val realLearnedNum: Int?,
    val paymentStatus: Int?,
    val courseTitle: String?,
    val meditationTitle: String?,
    val courseType: Int,
    val coverUrl: String,
    val description: String,
    val detailUrl: String,
    val generalPrice: Double,
    val headers: ArrayList<String>?,
    val id: String,
    val businessId: String?,
    val isBuy: Int,
    val isVip: Int,
    val latitude: Double,
    val listingStatus: Int,
    val longitude: Double,
    val recommend: Int,
    val sortNum: Int,
    val tutor: String,
    val wxQrCode: String?,

    ) : Parcelable {
    /**
     * Android finds the rebuilding logic through a static CREATOR field, which naming the
     * companion object CREATOR provides.
     */
    companion object CREATOR : Parcelable.Creator<CourseBean> {
        override fun createFromParcel(parcel: Parcel): CourseBean {
            // Arguments are read positionally, so each read must match the type and position of
            // the matching write; the non-null String reads use !!, so a null in those slots
            // throws NullPointerException.
            return CourseBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                if (parcel.readInt() != 0) parcel.createStringArrayList() else null,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()
            )
        }

        /**
         * Gives the framework an empty array of the requested size to fill when unparcelling
         * arrays of courses.
         */
        override fun newArray(size: Int): Array<CourseBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The flags argument is not consulted; only the write order matters to the reader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(addressDetail)
        parcel.writeString(briefIntroduction)
        parcel.writeString(coverDescription)
        parcel.writeString(cateId)
        parcel.writeInt(chargeType)
        // With count = 5 this writes 1 then 5, and the reader sees flag 1 and reads 5; with null
        // only 0 is written, so the reader takes no value and moves on to the realLearnedNum flag.
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count)
        } else {
            parcel.writeInt(0)
        }
        if (realLearnedNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(realLearnedNum)
        } else {
            parcel.writeInt(0)
        }
        if (paymentStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(paymentStatus)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(courseTitle)
        parcel.writeString(meditationTitle)
        parcel.writeInt(courseType)
        parcel.writeString(coverUrl)
        parcel.writeString(description)
        parcel.writeString(detailUrl)
        parcel.writeDouble(generalPrice)
        // The flag lets an absent list come back as null instead of an empty list from
        // createStringArrayList.
        if (headers != null) {
            parcel.writeInt(1)
            parcel.writeStringList(headers)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        parcel.writeString(businessId)
        parcel.writeInt(isBuy)
        parcel.writeInt(isVip)
        parcel.writeDouble(latitude)
        parcel.writeInt(listingStatus)
        parcel.writeDouble(longitude)
        parcel.writeInt(recommend)
        parcel.writeInt(sortNum)
        parcel.writeString(tutor)
        parcel.writeString(wxQrCode)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Parcelable holder with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so every parcel round trip yields a new, empty VideoBean instance.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * TrainInfo's videos (no screen reads their fields)
 */
class VideoBean() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoBean> {
        override fun createFromParcel(parcel: Parcel): VideoBean = VideoBean(parcel)

        override fun newArray(size: Int): Array<VideoBean?> = arrayOfNulls(size)
    }
}

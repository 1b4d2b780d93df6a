/*
 * Parcelable holder with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so every parcel round trip yields a new, empty Coupon instance.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: 优惠券 (no screen reads its fields)
 */
class Coupon() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Coupon> {
        override fun createFromParcel(parcel: Parcel): Coupon = Coupon(parcel)

        override fun newArray(size: Int): Array<Coupon?> = arrayOfNulls(size)
    }
}

/*
 * Holds one voice item's fields, moves them to and from an Android Parcel, and picks which screen
 * to open for it. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order. The nullable isBuy and meditationSecondList each go out behind a 0/1 presence flag.
 * goDetail chooses a screen from chargeType plus isVip or isBuy, and only the detail screen gets
 * the whole object as the "data" extra, which depends on this Parcel round trip.
 */
package com.garbenor.xqmuse.network.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.garbenor.xqmuse.ui.home.BuyVoiceActivity
import com.garbenor.xqmuse.ui.home.VoiceDetailActivity
import com.garbenor.xqmuse.ui.mine.VipActivity

import org.jetbrains.anko.startActivity

data class VoiceDetail(
    val backgroundUrl: String,
    val cateId: String,
    val chargeType: Int,
    val coverDescription: String,
    val coverUrl: String,
    val detailDescription: String,
    var favorite: Int,
    val favoriteCount: Int,
    val id: String,
    val listingStatus: Int,
    val isBuy: Int?,
    val meditationMusicList: List<String>?,
    val meditationSecondList: List<Int>?,
    val meditationTitle: String,
    val questionCount: String,
    val realLearnedNum: Int,
    val sanskrit: Int,
    val isVip: Int,
    val sortNum: Int,
    val virtualLearnedNum: Int
) : Parcelable {
    /**
     * The write order here is the Parcel layout: every write must have a matching read in
     * createFromParcel, so adding or moving a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundUrl)
        parcel.writeString(cateId)
        parcel.writeInt(chargeType)
        parcel.writeString(coverDescription)
        parcel.writeString(coverUrl)
        parcel.writeString(detailDescription)
        parcel.writeInt(favorite)
        parcel.writeInt(favoriteCount)
        parcel.writeString(id)
        parcel.writeInt(listingStatus)
        // Writes 0 for null, or 1 followed by the value; isBuy 1 becomes the ints 1, 1, while null
        // becomes a single 0.
        if (isBuy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isBuy)
        }
        parcel.writeStringList(meditationMusicList)
        if (meditationSecondList == null) {
            parcel.writeInt(0)
        } else {
            // The list goes out as flag 1, then its size, then each element; [30, 60] becomes 1,
            // 2, 30, 60.
            parcel.writeInt(1)
            parcel.writeInt(meditationSecondList.size)
            meditationSecondList.forEach { parcel.writeInt(it) }
        }
        parcel.writeString(meditationTitle)
        parcel.writeString(questionCount)
        parcel.writeInt(realLearnedNum)
        parcel.writeInt(sanskrit)
        parcel.writeInt(isVip)
        parcel.writeInt(sortNum)
        parcel.writeInt(virtualLearnedNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, chargeType 2 with isVip 0 opens VipActivity, and chargeType 3 with isBuy null
     * opens BuyVoiceActivity with only the id. chargeType 3 with isBuy 1, or any other chargeType,
     * opens VoiceDetailActivity.
     */
    fun goDetail(context: Context) {
        if (this.chargeType == 2 && this.isVip != 1) {
            // VIP
            context.startActivity<VipActivity>()
        } else if (this.chargeType == 3 && (this.isBuy == null || this.isBuy != 1)) {
            context.startActivity<BuyVoiceActivity>("id" to this.id)
        } else {
            context.startActivity<VoiceDetailActivity>("data" to this)
        }
    }

    companion object CREATOR : Parcelable.Creator<VoiceDetail> {
        override fun createFromParcel(parcel: Parcel): VoiceDetail {
            val backgroundUrl = parcel.readString()
            val cateId = parcel.readString()
            val chargeType = parcel.readInt()
            val coverDescription = parcel.readString()
            val coverUrl = parcel.readString()
            val detailDescription = parcel.readString()
            val favorite = parcel.readInt()
            val favoriteCount = parcel.readInt()
            val id = parcel.readString()
            val listingStatus = parcel.readInt()
            val isB = parcel.readInt()
            // Reads the value only when the flag is nonzero, matching the branch in writeToParcel.
            val isBuy = if (isB == 0) null else parcel.readInt()
            val meditationMusicList = parcel.createStringArrayList()
            val isN = parcel.readInt()
            val meditationSecondList = if (isN == 0) null else {
                val size = parcel.readInt()
                // Sizes the list from the count written ahead of the elements, then reads exactly
                // that many ints.
                ArrayList<Int>(size).apply {
                    for (i in 0 until size) {
                        val value = parcel.readInt()
                        add(value)
                    }
                }
            }
            val meditationTitle = parcel.readString()
            val questionCount = parcel.readString()
            val realLearnedNum = parcel.readInt()
            val sanskrit = parcel.readInt()
            val isVip = parcel.readInt()
            val sortNum = parcel.readInt()
            val virtualLearnedNum = parcel.readInt()
            // Each !! throws if a string came back null, so every non-null String property must
            // have been written as a non-null value.
            return VoiceDetail(
                backgroundUrl!!, cateId!!, chargeType, coverDescription!!, coverUrl!!, detailDescription!!,
                favorite, favoriteCount, id!!, listingStatus, isBuy, meditationMusicList, meditationSecondList,
                meditationTitle!!, questionCount!!, realLearnedNum, sanskrit, isVip, sortNum, virtualLearnedNum
            )
        }

        override fun newArray(size: Int): Array<VoiceDetail?> {
            return arrayOfNulls(size)
        }
    }
}

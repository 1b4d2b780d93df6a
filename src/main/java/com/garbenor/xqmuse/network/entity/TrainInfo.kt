/*
 * Moves one training record, with its timing values, media strings and video list, through an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: nine scalars, then the video count, then each VideoBean. CREATOR is the entry the
 * platform uses to rebuild an instance.
 */
package com.garbenor.xqmuse.network.entity

import android.os.Parcel
import android.os.Parcelable

data class TrainInfo(
    val allTime: Long,
    val beforeTime: Long,
    val beforeVideoId: String,
    val courseVideo: String,
    val coverImg: String,
    val position: String,
    val realTime: Int,
    val time: Int,
    val videoName: String,
    val videos: List<VideoBean>
) : Parcelable
{
    // Reads in exactly the order writeToParcel writes. Each readString()!! throws if the parcel
    // held a null at that position.
    constructor(pc: Parcel) : this(
        pc.readLong(),
        pc.readLong(),
        pc.readString()!!,
        pc.readString()!!,
        pc.readString()!!,
        pc.readString()!!,
        pc.readInt(),
        pc.readInt(),
        pc.readString()!!,
        ArrayList<VideoBean>().apply {
            // Size first, then each video without a null marker
            repeat(pc.readInt()) {
                add(VideoBean.CREATOR.createFromParcel(pc) as VideoBean)
            }
        }
    )



    companion object CREATOR : Parcelable.Creator<TrainInfo>
    {
        override fun createFromParcel(pc: Parcel): TrainInfo = TrainInfo(pc)

        override fun newArray(size: Int): Array<TrainInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(pc: Parcel, flags: Int)
    {
        pc.run {
            writeLong(allTime)
            writeLong(beforeTime)
            writeString(beforeVideoId)
            writeString(courseVideo)
            writeString(coverImg)
            writeString(position)
            writeInt(realTime)
            writeInt(time)
            writeString(videoName)
            // The count tells the reader how many VideoBean entries follow.
            writeInt(videos.size)
            for (bean in videos) {
                bean.writeToParcel(this, 0)
            }
        }
    }

}

/*
 * Adds a mutable list of TrendModel threads to a topic. Java serialization keeps that list, but
 * the Parcelable path writes only the int 1, and the Creator returns a fresh empty instance for
 * any nonzero marker.
 */
package com.melbevio.fawn_health.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

open class RecentHotTopicModel : TopicModel() , Serializable{

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val CREATOR: Parcelable.Creator<RecentHotTopicModel> = Creator()
    }

    class Creator : Parcelable.Creator<RecentHotTopicModel> {
        // Only a presence marker is parcelled; the object is rebuilt empty
        override fun createFromParcel(parcel: Parcel): RecentHotTopicModel? {
            return if (parcel.readInt() == 0) null else RecentHotTopicModel()
        }

        override fun newArray(size: Int): Array<RecentHotTopicModel?> {
            return arrayOfNulls(size)
        }
    }

    open var thread: MutableList<TrendModel>? = ArrayList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

}

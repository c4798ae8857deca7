/*
 * A topic that travels between screens as a Parcelable and is also a row of a local xUtils table
 * keyed by topicId. writeToParcel and createFromParcel must handle the same seven values in the
 * same order. isTopic crosses the parcel as an int: true writes 1, and on reading only 1 gives
 * true while any other int gives false. Null strings read back as empty.
 */
package com.melbevio.fawn_health.model

import android.os.Parcel
import android.os.Parcelable
import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

/**
 * 话题; also cached in the local db (DBHelper.setTopicList). Parcelable only: were it also
 * Serializable, putExtra("topicModel", topicModel) would be an ambiguous call.
 */
@Table(name = "TopicModel")
open class TopicModel : Parcelable {
    /**
     * autoGen is false, so topicId comes from the data and is not assigned by the database. Two
     * topics with the same topicId map to the same row key.
     */
    @Column(name = "topicId", isId = true, autoGen = false)
    var topicId: Int = 0
    @Column(name = "topicContent")
    var topicContent: String = ""
    @Column(name = "coverUrl")
    var coverUrl: String = ""
    @Column(name = "topicImg")
    var topicImg: String = ""
    @Column(name = "des")
    var des: String = ""
    // 参与人次
    @Column(name = "threadCount")
    var threadCount: Int = 0
    // 是否已订阅
    @Column(name = "isTopic")
    var isTopic: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(topicId)
        parcel.writeString(topicContent)
        parcel.writeString(coverUrl)
        parcel.writeString(topicImg)
        parcel.writeString(des)
        parcel.writeInt(threadCount)
        parcel.writeInt(if (isTopic) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicModel> = object : Parcelable.Creator<TopicModel> {
            override fun createFromParcel(parcel: Parcel): TopicModel {
                // Always builds a plain TopicModel, so a subclass sent through a parcel comes back
                // as the base class with only these seven values.
                return TopicModel().apply {
                    topicId = parcel.readInt()
                    topicContent = parcel.readString() ?: ""
                    coverUrl = parcel.readString() ?: ""
                    topicImg = parcel.readString() ?: ""
                    des = parcel.readString() ?: ""
                    threadCount = parcel.readInt()
                    isTopic = parcel.readInt() == 1
                }
            }

            override fun newArray(size: Int): Array<TopicModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

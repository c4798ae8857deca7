/*
 * A notice message that travels as a Parcelable. writeToParcel and createFromParcel must handle
 * the five strings in the same order: title, content, createName, publishTime, remarks. If either
 * side changes alone, values are read into the wrong fields.
 */
package com.melbevio.fawn_health.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 通知消息; handed on as the "msg" extra.
 */
class Msg : Parcelable {
    var title: String = ""
    var content: String = ""
    var createName: String = ""
    // 秒级时间戳
    var publishTime: String? = null
    var remarks: String = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(createName)
        parcel.writeString(publishTime)
        parcel.writeString(remarks)
    }

    /**
     * Returns 0 because the message holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Msg> = object : Parcelable.Creator<Msg> {
            override fun createFromParcel(parcel: Parcel): Msg {
                return Msg().apply {
                    // A null string read back becomes empty, except publishTime, which is nullable
                    // and keeps a null as null.
                    title = parcel.readString() ?: ""
                    content = parcel.readString() ?: ""
                    createName = parcel.readString() ?: ""
                    publishTime = parcel.readString()
                    remarks = parcel.readString() ?: ""
                }
            }

            override fun newArray(size: Int): Array<Msg?> {
                return arrayOfNulls(size)
            }
        }
    }
}

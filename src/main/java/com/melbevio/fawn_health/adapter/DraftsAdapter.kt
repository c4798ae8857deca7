/*
 * Binds a list of PublishTempModel drafts to item_drafts rows, showing text, an optional topic, a
 * formatted time and media chosen by attributesType. Each row's media preview is loaded with Glide
 * from entries that DBHelper looks up by the draft's attachmentsId. Row taps are sent to one of
 * two lambda fields, chosen by the draft's isEdit flag. Both setters must be called before the
 * first tap, and the caller owns the data list and any change to its selection state.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.DBHelper
import com.base.utils.TimeUtils
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.PublishTempModel

/**
 * 我的草稿
 */
class DraftsAdapter(private val context: Context, private val data: List<PublishTempModel>) :
    RecyclerView.Adapter<DraftsAdapter.ViewHolder>() {
    /**
     * Called on a tap outside edit mode; tapping before the setter has run throws
     * UninitializedPropertyAccessException because the field is lateinit.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    /**
     * Called on a tap in edit mode with the toggled check state; the adapter does not write
     * draft.isSelect itself, so the caller must update it and refresh the row.
     */
    lateinit var mOnSelectListener: (position: Int, isSelect: Boolean) -> Unit

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    fun setOnSelectListener(listener: (position: Int, isSelect: Boolean) -> Unit) {
        mOnSelectListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var layout_cover: View = itemView.findViewById(R.id.layout_cover)
        var layout_edit: View = itemView.findViewById(R.id.layout_edit)
        var cb_select: CheckBox = itemView.findViewById(R.id.cb_select)
        var iv_cover: ImageView = itemView.findViewById(R.id.iv_cover)
        var layout_topic: View = itemView.findViewById(R.id.layout_topic)
        var layout_img: View = itemView.findViewById(R.id.layout_img)
        private var tag: Any? = null
        var btn_topic: TextView = itemView.findViewById(R.id.btn_topic)
        var img_01: ImageView = itemView.findViewById(R.id.img_01)
        var img_02: ImageView = itemView.findViewById(R.id.img_02)
        var img_03: ImageView = itemView.findViewById(R.id.img_03)

        /**
         * Ordered so that index i matches the i-th media file in the three-image layout.
         */
        var imgList = mutableListOf(img_01, img_02, img_03)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_drafts, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].let { draft ->
            holder.tv_content.text = draft.content
            // A topicId of 0 means no topic row is shown; any other id shows topicContent.
            if (draft.topicId == 0) {
                holder.layout_topic.visibility = View.GONE
            } else {
                holder.layout_topic.visibility = View.VISIBLE
                holder.btn_topic.text = draft.topicContent
            }
            if (draft.isEdit) {
                holder.layout_edit.visibility = View.VISIBLE
            } else {
                holder.layout_edit.visibility = View.GONE
            }
            // The checkbox is set on every bind so a recycled row never keeps another draft's
            // check state.
            holder.cb_select.isChecked = draft.isSelect
            holder.tv_time.text =
                TimeUtils.getTimeShortString(TimeUtils.dateAllToStamp(draft.createTime + ""))
            when (draft.attributesType) {
                1 -> {
                    holder.layout_img.visibility = View.GONE
                    holder.layout_cover.visibility = View.VISIBLE
                    val mediaFileList =
                        DBHelper.getMediaFileList(draft.attachmentsId!!)
                    if (!mediaFileList.isNullOrEmpty()) {
                        Glide.with(context).load(mediaFileList[0].path).into(holder.iv_cover)
                    }
                }
                3 -> {
                    holder.layout_img.visibility = View.VISIBLE
                    val mediaFileList =
                        DBHelper.getMediaFileList(draft.attachmentsId!!)
                    // Slots this draft has no image for stay hidden, whatever a recycled row showed.
                    for (img in holder.imgList) img.visibility = View.GONE
                    if (!mediaFileList.isNullOrEmpty()) {
                        // at most three thumbnails are shown
                        for (i in mediaFileList.indices) {
                            if (i < 3) {
                                holder.imgList[i].visibility = View.VISIBLE
                                Glide.with(context).load(mediaFileList[i].url).into(holder.imgList[i])
                            }
                        }
                    }
                    holder.layout_cover.visibility = View.GONE
                }
                // Type 0 hides both the cover and the image strip.
                0 -> {
                    holder.layout_img.visibility = View.GONE
                    holder.layout_cover.visibility = View.GONE
                }
            }

            // The listener captures the position from bind time; the edit branch sends the reverse
            // of the checkbox's current state, so a checked row reports false.
            holder.itemView.setOnClickListener {
                if (draft.isEdit) {
                    mOnSelectListener.invoke(position, !holder.cb_select.isChecked)
                } else {
                    mOnItemListener.invoke(position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}

/*
 * Shows the picked media as image cells. While fewer than MAX are picked, one extra add cell sits
 * at index data.size. The add cell calls mAddListener, and each picked cell's delete mark calls
 * mDelListener with its index. The adapter never changes data itself, so the caller adds or
 * removes files and then notifies the adapter.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.model.MediaFile
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R

/**
 * 发布的图片/视频: the picked files, each with a delete mark, then an add cell while fewer than
 * [MAX] are picked. Listeners get the index in data.
 */
class ImageListAdapter(private val context: Context, private val data: MutableList<MediaFile>) : RecyclerView.Adapter<ImageListAdapter.ViewHolder>() {

    private var mAddListener: (Unit) -> Unit = {}
    private var mDelListener: (Int) -> Unit = {}

    fun setAddListeren(listener: (Unit) -> Unit) {
        mAddListener = listener
    }

    fun setDelListener(listener: (Int) -> Unit) {
        mDelListener = listener
    }

    /**
     * With 3 files the count is 4, and the last cell is the add cell. With 9 files it stays 9 and
     * there is no add cell.
     */
    override fun getItemCount(): Int = if (data.size < MAX) data.size + 1 else data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position equal to data.size can only exist while the add cell is shown.
        val isAdd = position == data.size
        holder.tv_add.visibility = if (isAdd) View.VISIBLE else View.GONE
        holder.tv_del.visibility = if (isAdd) View.GONE else View.VISIBLE
        if (isAdd) {
            // Clears a picture left over from recycling, so the add cell shows no stale image.
            holder.iv_img.setImageDrawable(null)
            holder.itemView.setOnClickListener { mAddListener(Unit) }
        } else {
            Glide.with(context).load(data[position].path).into(holder.iv_img)
            // Removes a tap listener left from a recycled add cell, so tapping a picture does not
            // trigger an add.
            holder.itemView.setOnClickListener(null)
            // The index is the one captured at bind time, which is this file's index in data.
            holder.tv_del.setOnClickListener { mDelListener(position) }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_img: ImageView = itemView.findViewById(R.id.iv_img)
        val tv_add: TextView = itemView.findViewById(R.id.tv_add)
        val tv_del: TextView = itemView.findViewById(R.id.tv_del)
    }

    companion object {
        /** PictureSelector's default for a multiple pick. */
        const val MAX = 9
    }
}

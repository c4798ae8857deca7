/*
 * Backs an AdapterView with an optional list, inflating one row layout per recycled view and
 * keeping a ViewHolder in each row's tag. getView creates or reuses the row, stamps the current
 * position on the holder and passes both to setView. Two position callbacks are lateinit lambdas
 * filled by their setters, and reading either before its setter runs throws
 * UninitializedPropertyAccessException.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.nostra13.universalimageloader.core.ImageLoader
import com.base.activity.BaseData
import com.melbevio.fawn_health.R

class TrendContent2Adapter(private val context: Context
                       , private val data: List<Any>?) : BaseAdapter(), BaseData {
    lateinit var mOnItemListener:((position: Int) -> Unit)

    fun setOnItemListener(listener:((position: Int) -> Unit)) {
        this.mOnItemListener = listener
    }
    lateinit var mOnDelListener:((position: Int) -> Unit)
    fun setOnDelListener(listener:((position: Int) -> Unit)) {
        this.mOnDelListener = listener
    }
    private val imageLoader: ImageLoader = ImageLoader.getInstance()



    override fun getCount(): Int {
        // A null list counts as zero rows, so the widget shows nothing instead of failing.
        return data?.size?:0
    }

    override fun getItem(position: Int): Any {
        // With null data the count is 0, so no position should reach here; a non-null list must
        // cover the requested position.
        return data!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return super.getViewTypeCount()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_base, null)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // A recycled row still carries the position it last showed, so a row built for position 0
        // and reused for position 7 gets tag 7 here.
        holder.tag = position
        setView(position,holder)
        return convertView!!
    }

    private fun setView(position: Int, holder: ViewHolder) {

        val ent = getItem(position)

    }

    inner class ViewHolder(view: View) {
        var tag: Any? = null

    }

    val TYPE_Text = 0;

    val TYPE_video = 2;

    val TYPE_single_img = 3;

    val TYPE_multi_imgs = 5
    val TYPE_ITEM = 6;

}

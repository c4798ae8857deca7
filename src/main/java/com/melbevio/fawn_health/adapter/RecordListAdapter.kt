/*
 * Shows rows of three strings in item_record, reusing DrinkRecordAdapter's ViewHolder, so
 * item_record must contain the three text views that holder looks up.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R

// 记录列表 (步数记录, 健康币明细): each row is its name, value and time
class RecordListAdapter(val context: Context, private val data: List<Array<String>>) :
    RecyclerView.Adapter<DrinkRecordAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrinkRecordAdapter.ViewHolder {
        return DrinkRecordAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_record, parent, false))
    }

    /**
     * Each array needs at least three entries, in the order name, value, time; a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    override fun onBindViewHolder(holder: DrinkRecordAdapter.ViewHolder, position: Int) {
        holder.tv_record_name.text = data[position][0]
        holder.tv_record_value.text = data[position][1]
        holder.tv_record_time.text = data[position][2]
    }

    override fun getItemCount(): Int = data.size
}

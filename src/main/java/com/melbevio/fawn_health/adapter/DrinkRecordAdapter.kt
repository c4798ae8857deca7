/*
 * Shows DrinkRecordModel entries as item_record rows, with the name, the amount in millilitres and
 * the time string. It sets no listeners, so tapping a row does nothing.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.DrinkRecordModel

// 喝水记录
class DrinkRecordAdapter(val context: Context, private val data: List<DrinkRecordModel>) :
    RecyclerView.Adapter<DrinkRecordAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_record, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = data[position]
        holder.tv_record_name.text = record.drinkName
        // The amount gets a fixed ml suffix; ml 250 shows 250ml.
        holder.tv_record_value.text = "${record.ml}ml"
        // time is shown exactly as stored, with no formatting.
        holder.tv_record_time.text = record.time
    }

    /**
     * The count follows data, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_record_name: TextView = itemView.findViewById(R.id.tv_record_name)
        val tv_record_value: TextView = itemView.findViewById(R.id.tv_record_value)
        val tv_record_time: TextView = itemView.findViewById(R.id.tv_record_time)
    }
}

/*
 * Shows each TypeModel as a CheckBox in item_disease, checked from its isCheck. Each tap passes
 * the row's position and the new checked state to mOnItemListener. The adapter never writes
 * isCheck back, so the listener must update data for a rebind to show the right state.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TypeModel

// 健康档案的选项 (病史, 过敏源, 家族病史): a tap ticks or unticks and reports the new state
class DiseaseListAdapter(val context: Context, private val data: List<TypeModel>) :
    RecyclerView.Adapter<DiseaseListAdapter.ViewHolder>() {
    /**
     * This is lateinit, so setOnItemListener must run before any checkbox is tapped.
     */
    lateinit var mOnItemListener: (position: Int, isCheck: Boolean) -> Unit
    fun setOnItemListener(listener: (position: Int, isCheck: Boolean) -> Unit) {
        this.mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_disease, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cb_disease.text = data[position].name
        holder.cb_disease.isChecked = data[position].isCheck
        // The tap has already toggled isChecked by the time the click listener reads it, so the
        // listener gets the state after the tap.
        holder.cb_disease.setOnClickListener { mOnItemListener.invoke(position, holder.cb_disease.isChecked) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cb_disease: CheckBox = itemView.findViewById(R.id.cb_disease)
    }
}

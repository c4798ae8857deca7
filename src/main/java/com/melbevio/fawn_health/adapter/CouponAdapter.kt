/*
 * Binds each CouponModel in data to an item_coupon row and passes row taps, as adapter positions,
 * to mOnItemListener. The adapter only reads data, so the caller owns the list and must notify the
 * adapter after changing it. Each optional text becomes blank when its model field is empty.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.CouponModel

/**
 * Coupon rows: amount, name, the minimum it needs and the last day it holds.
 */
class CouponAdapter(private val context: Context, private val data: List<CouponModel>) :
    RecyclerView.Adapter<CouponAdapter.ViewHolder>() {
    /**
     * Starts as a no-op, so a tap before setOnItemListener does nothing.
     */
    var mOnItemListener: (position: Int) -> Unit = {}

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = data[position]
        holder.tv_amount.text = "¥" + coupon.usedAmount
        holder.tv_name.text = coupon.name
        // An empty minAmount leaves the condition blank; minAmount "100" shows 满100元可用.
        holder.tv_condition.text = if (coupon.minAmount.isEmpty()) "" else "满${coupon.minAmount}元可用"
        // take(10) keeps the first ten characters, and a shorter endTime is shown whole.
        holder.tv_end_time.text = if (coupon.endTime.isEmpty()) "" else "有效期至 " + coupon.endTime.take(10)
        // The listener is set again on every bind, so a recycled row reports its current position.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_condition: TextView = itemView.findViewById(R.id.tv_condition)
        val tv_end_time: TextView = itemView.findViewById(R.id.tv_end_time)
    }
}

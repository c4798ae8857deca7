/*
 * Binds order models to item_order rows: number, status text, cover, course, doctor and price,
 * plus action buttons chosen by status. Status 0 shows cancel and pay; any other status shows
 * delete instead. Pay and the row itself go to the item listener. Cancel and delete get listener
 * objects built from this adapter and the row's position.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.OrderModel

/**
 * Order rows: an unpaid order can be paid (opens the order) or cancelled, the others deleted.
 */
class OrderListAdapter(val context: Context, private val data: List<OrderModel>) :
    RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {
    /**
     * Must be set through setOnItemListener before any row or pay button is tapped, since reading
     * an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    lateinit var mOnDelListener: (position: Int) -> Unit

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    fun setOnDelListener(listener: (position: Int) -> Unit) {
        mOnDelListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = data[position]
        holder.tv_order_sn.text = "订单编号：" + order.orderSn
        // status indexes the order_status string array directly, so it must lie between 0 and that
        // array's size minus one.
        holder.tv_order_status.text = context.resources.getStringArray(R.array.order_status)[order.status]
        Glide.with(context).load(order.coverUrl).into(holder.iv_cover)
        holder.tv_course_name.text = order.courseName
        holder.tv_doctor.text = "${order.doctorName} ${order.position}"
        // Type 7 orders are priced in health coins, so coin 50 shows 50健康币; every other type shows
        // amount after ¥.
        holder.tv_order_amount.text = if (order.type == 7) "${order.coin}健康币" else "¥" + order.amount
        val unpaid = if (order.status == 0) View.VISIBLE else View.GONE
        holder.tv_cancel.visibility = unpaid
        holder.tv_pay.visibility = unpaid
        // Delete is the exact complement of cancel and pay, so each row shows either both unpaid
        // actions or delete alone.
        holder.tv_del.visibility = if (order.status == 0) View.GONE else View.VISIBLE
        holder.tv_cancel.setOnClickListener(CancelOrderClickListener(this, position))
        holder.tv_pay.setOnClickListener { mOnItemListener(position) }
        holder.tv_del.setOnClickListener(OrderDeleteClickListener(this, position))
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_order_sn: TextView = itemView.findViewById(R.id.tv_order_sn)
        val tv_order_status: TextView = itemView.findViewById(R.id.tv_order_status)
        val iv_cover: ImageView = itemView.findViewById(R.id.iv_cover)
        val tv_course_name: TextView = itemView.findViewById(R.id.tv_course_name)
        val tv_doctor: TextView = itemView.findViewById(R.id.tv_doctor)
        val tv_order_amount: TextView = itemView.findViewById(R.id.tv_order_amount)
        val tv_cancel: TextView = itemView.findViewById(R.id.tv_cancel)
        val tv_pay: TextView = itemView.findViewById(R.id.tv_pay)
        val tv_del: TextView = itemView.findViewById(R.id.tv_del)
    }
}

/*
 * Shows a list of DrinkWarnModel entries, one row each, with the time text, an on/off toggle and a
 * delete icon. Each bind copies the model's time, open state and edit state into the row. The
 * toggle and the delete icon report the row position to the two callbacks. Both callbacks are
 * lateinit, so they must be set before any row is toggled or deleted.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.view.togglebutton.ToggleButton
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.DrinkWarnModel

// 喝水时间提醒
class DrinkWarnTimeAdapter(
    private val context: Context,
    private val data: List<DrinkWarnModel>
) : RecyclerView.Adapter<DrinkWarnTimeAdapter.ViewHolder>() {
    lateinit var mOnItemToggleListener: (position: Int, isON: Boolean) -> Unit
    lateinit var mOnItemDelListener: (position: Int) -> Unit

    fun setOnItemToggleListener(listener: (position: Int, isOn: Boolean) -> Unit) {
        this.mOnItemToggleListener = listener
    }

    fun setOnItemDelListener(listener: (position: Int) -> Unit) {
        this.mOnItemDelListener = listener
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_drink_warn_time, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val warnModel = data[position]
        holder.tv_time.text = warnModel.warnTime
        // Sets the toggle from the model on every bind, since a recycled holder keeps the last
        // row's state.
        if (warnModel.isOpen()) {
            holder.btn_open.setToggleOn()
        } else {
            holder.btn_open.setToggleOff()
        }

        holder.btn_open.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                mOnItemToggleListener.invoke(position, on)
            }
        })

        // The delete icon shows only in edit mode, and GONE also frees its layout space.
        if (warnModel.isEdit()) {
            holder.iv_del.visibility = View.VISIBLE
        } else {
            holder.iv_del.visibility = View.GONE
        }
        holder.iv_del.setOnClickListener {
            mOnItemDelListener.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The id is the row position, so it changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var btn_open: ToggleButton = itemView.findViewById(R.id.btn_open)
        var iv_del: ImageView = itemView.findViewById(R.id.iv_del)
        private val tag: Any? = null
    }
}

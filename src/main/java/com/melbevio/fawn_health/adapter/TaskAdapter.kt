/*
 * Lays out two task lists as one run of item_task rows, daily tasks first and novice tasks after.
 * A row maps to a list by comparing its position with dayList.size, and the first row of each list
 * shows its section title.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TaskModel

// 任务中心: the daily tasks, then the novice tasks, each section under its title
class TaskAdapter(
    val context: Context,
    private val dayList: List<TaskModel>,
    private val noviceList: List<TaskModel>
) : RecyclerView.Adapter<TaskAdapter.ViewHolder>() {
    /**
     * Must be set before a tap, since reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    fun setOnItemListener(listener: (position: Int) -> Unit) {
        this.mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val isDay = position < dayList.size
        // Example: with 3 daily tasks, position 4 is noviceList[1].
        val task = if (isDay) dayList[position] else noviceList[position - dayList.size]
        // Position 0 heads the daily section and position dayList.size heads the novice one. With
        // an empty dayList both are 0, so only the novice title shows.
        val first = position == 0 || position == dayList.size
        holder.tv_section.visibility = if (first) View.VISIBLE else View.GONE
        holder.tv_section.text = if (isDay) "每日任务" else "新手任务"
        holder.tv_task_title.text = task.title
        holder.tv_task_des.text = task.des
        holder.tv_task_coin.text = "健康币+${task.coin} 经验+${task.experience}"
        holder.tv_task_state.text = if (task.status == 1) "已完成" else "未完成"
        // Status 1 means done: the row reads 已完成 and the state view is disabled. Any other status
        // reads 未完成.
        holder.tv_task_state.isEnabled = task.status != 1
        // The listener gets the combined position, so a handler must subtract dayList.size to find
        // a novice task.
        holder.itemView.setOnClickListener { mOnItemListener.invoke(position) }
    }

    override fun getItemCount(): Int = dayList.size + noviceList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_section: TextView = itemView.findViewById(R.id.tv_section)
        val tv_task_title: TextView = itemView.findViewById(R.id.tv_task_title)
        val tv_task_des: TextView = itemView.findViewById(R.id.tv_task_des)
        val tv_task_coin: TextView = itemView.findViewById(R.id.tv_task_coin)
        val tv_task_state: TextView = itemView.findViewById(R.id.tv_task_state)
    }
}

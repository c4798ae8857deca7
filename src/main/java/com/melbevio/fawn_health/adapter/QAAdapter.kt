/*
 * Binds question models to item_qa rows, showing only the first entry of each model's ask list as
 * the answer, along with that answer's doctor. The department and disease labels each start their
 * detail activity with the id, the name and page 1 as extras. A row tap goes to a replaceable
 * callback that does nothing until one is set.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.DepartDetailActivity
import com.melbevio.fawn_health.activity.DiseaseDetailActivity
import com.melbevio.fawn_health.model.QAModel

/**
 * 健康问答 (item_qa): the question, the first doctor's answer, the department and the disease,
 * each label opening its page. A row tap reports the index in data.
 */
class QAAdapter(private val context: Context, private val data: MutableList<QAModel>) : RecyclerView.Adapter<QAAdapter.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_qa, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val qa = data[position]
        // With a null or empty ask list, answer and doctor are both null, and every answer and
        // doctor text falls back to an empty string.
        val answer = qa.ask?.firstOrNull()
        val doctor = answer?.doctor
        holder.tv_question_content.text = qa.title
        holder.tv_answer_content.text = answer?.content ?: ""
        // The avatar and iv_answer never show together: a known doctor shows the avatar, otherwise
        // iv_answer takes its place.
        holder.iv_head.visibility = if (doctor == null) View.GONE else View.VISIBLE
        holder.iv_answer.visibility = if (doctor == null) View.VISIBLE else View.GONE
        TrendAdapter.load(context, doctor?.doctorAvatar, holder.iv_head)
        holder.tv_doctor_name.text = doctor?.doctorName ?: ""
        holder.tv_doctor_position.text = doctor?.position ?: ""
        holder.tv_hospital.text = doctor?.hospital ?: ""
        holder.tv_depart_name.text = qa.departmentName
        holder.tv_depart_name.setOnClickListener {
            // The extras are keyed departId, name and page; the disease label below uses the same
            // keys with diseaseId in place of departId.
            context.startActivity(Intent(context, DepartDetailActivity::class.java).putExtra("departId", qa.departmentId).putExtra("name", qa.departmentName).putExtra("page", 1))
        }
        holder.tv_disease_name.text = qa.illnessName
        holder.tv_disease_name.setOnClickListener {
            context.startActivity(Intent(context, DiseaseDetailActivity::class.java).putExtra("diseaseId", qa.illnessId).putExtra("name", qa.illnessName).putExtra("page", 1))
        }
        // item_qa carries a delete icon that this list never shows, so it is hidden on every bind;
        // it is looked up here because the holder keeps no field for it.
        holder.itemView.findViewById<View>(R.id.iv_del).visibility = View.GONE
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_question_content: TextView = itemView.findViewById(R.id.tv_question_content)
        val tv_answer_content: TextView = itemView.findViewById(R.id.tv_answer_content)
        val iv_head: ImageView = itemView.findViewById(R.id.iv_head)
        val iv_answer: ImageView = itemView.findViewById(R.id.iv_answer)
        val tv_doctor_name: TextView = itemView.findViewById(R.id.tv_doctor_name)
        val tv_doctor_position: TextView = itemView.findViewById(R.id.tv_doctor_position)
        val tv_hospital: TextView = itemView.findViewById(R.id.tv_hospital)
        val tv_depart_name: TextView = itemView.findViewById(R.id.tv_depart_name)
        val tv_disease_name: TextView = itemView.findViewById(R.id.tv_disease_name)
    }
}

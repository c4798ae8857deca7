/*
 * Feeds a ViewPager2 with one page per BodyPartModel, rebuilding each page's LinearLayout from the
 * part's illness list on every bind. Entries whose type is "tab" become bold gray section headers
 * with no click. Every other entry shows illnessName and opens DiseaseDetailActivity with the
 * diseaseId and name extras. The viewPager constructor argument is not stored or used.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.DiseaseDetailActivity
import com.melbevio.fawn_health.model.BodyPartModel

// 部位的疾病: one page per body part, its illness list with the "tab" entries as section titles;
// a disease opens its detail
class BodyPartCateAdapter(
    val context: Context,
    private val data: List<BodyPartModel>,
    viewPager: ViewPager2
) : RecyclerView.Adapter<BodyPartCateAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_body_part_page, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Pages are recycled, so the old rows are removed first; without this, rows from earlier
        // binds would pile up.
        holder.layout_illness.removeAllViews()
        // A null illness list leaves the page empty.
        data[position].illness?.forEach { illness ->
            val tv = LayoutInflater.from(context).inflate(R.layout.item_body_part_tab, holder.layout_illness, false) as TextView
            if (illness.type == "tab") {
                tv.text = illness.typeName
                tv.setTypeface(null, Typeface.BOLD)
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_gray))
            } else {
                tv.text = illness.illnessName
                tv.setOnClickListener {
                    // The intent starts from the adapter's context.
                    context.startActivity(Intent(context, DiseaseDetailActivity::class.java)
                        .putExtra("diseaseId", illness.illnessId).putExtra("name", illness.illnessName))
                }
            }
            holder.layout_illness.addView(tv)
        }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout_illness: LinearLayout = itemView.findViewById(R.id.layout_illness)
    }
}

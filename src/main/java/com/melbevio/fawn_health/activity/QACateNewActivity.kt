package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.QAAdapter
import com.melbevio.fawn_health.model.QAModel

/**
 * 名医问答 (the centre's category 7, no extras): the Q&A of getMfkQAListByMixId, filtered by the
 * department tabs that getMfkCateByCId gives.
 */
class QACateNewActivity : BaseActivity() {
    val list: MutableList<QAModel> = ArrayList()
    var departmentId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfk_video_cate)
        setTitleText("名医问答")
        setLeft1Visibility(true)
        val adapter = QAAdapter(activity, list)
        adapter.setOnItemListener {
            startActivity(Intent(activity, QADetailActivity::class.java).putExtra("threadId", list[it].threadId.toString()))
        }
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        val reload = pagedList(list, MfkQAListTypeToken().type) { page, callBack ->
            NetHelper.instance.getMfkQAListByMixId(page, departmentId, -1, 10, callBack)
        }
        NetHelper.instance.getMfkCateByCId(7, mfkCategoryCallBack {
            findViewById<TabLayout>(R.id.tab_depart).showFilters(it.optJSONArray("departments")) { id -> departmentId = id; reload() }
        })
        reload()
    }
}

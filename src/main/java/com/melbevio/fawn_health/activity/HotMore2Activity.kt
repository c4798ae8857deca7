package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MfkVideoListGridAdapter
import com.melbevio.fawn_health.adapter.QAAdapter
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.model.QAModel
import com.melbevio.fawn_health.model.SquareHotModel

/**
 * 更多 ("hot": a section of the centre page, its type telling its kind): all items of that kind, the
 * videos of getMfkVideoByColumnId for 名医科普 (type 4), the Q&A of getMfkQAList for 名医问答 (type 5).
 */
class HotMore2Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfk_video_cate)
        val hot = intent.getSerializableExtra("hot") as SquareHotModel
        setTitleText(hot.name)
        setLeft1Visibility(true)
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        when (hot.type) {
            4 -> {
                val list = ArrayList<MFKVideoModel>()
                rv.layoutManager = GridLayoutManager(activity, 2)
                rv.adapter = MfkVideoListGridAdapter(activity, list).apply {
                    setOnItemListener { startActivity(Intent(activity, MfkVideoDetailActivity::class.java).putExtra("threadId", list[it].threadId.toString())) }
                }
                pagedList(list, object : TypeToken<List<MFKVideoModel>>() {}.type) { page, callBack ->
                    NetHelper.instance.getMfkVideoByColumnId(0, page, 10, callBack)
                }()
            }
            5 -> {
                val list = ArrayList<QAModel>()
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = QAAdapter(activity, list).apply {
                    setOnItemListener { startActivity(Intent(activity, QADetailActivity::class.java).putExtra("threadId", list[it].threadId.toString())) }
                }
                pagedList(list, MfkQAListTypeToken().type) { page, callBack -> NetHelper.instance.getMfkQAList(page, 10, callBack) }()
            }
            else -> findViewById<View>(R.id.layout_loading_not_data).visibility = View.VISIBLE
        }
    }
}

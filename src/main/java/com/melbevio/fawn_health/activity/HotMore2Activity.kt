/*
 * Reads the "hot" extra in onCreate. Its type then picks the layout manager, the adapter, which of
 * the four lists is used, and which request getList sends. The order initView, setListener,
 * initData matters: views and adapter must exist before listeners and the first request. Every
 * request uses listCallBack, which parses dataArr by type into the matching list through addPage.
 * Pages are 10 items. Pull-to-refresh resets to page 1 and re-enables load-more, and load-more
 * advances currentPage before asking.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.ArticleListAdapter
import com.melbevio.fawn_health.adapter.CourseListAdapter
import com.melbevio.fawn_health.adapter.MfkVideoListGridAdapter
import com.melbevio.fawn_health.adapter.QAAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CourseModel
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.model.QAModel
import com.melbevio.fawn_health.model.SquareHotModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 更多 ("hot": a section of the centre page, its type telling its kind): all items of that kind, the
 * courses of the course group getCenterList names for 精品课程 and 课程试看 (types 1 and 3), the
 * articles of getArticleListByCateId for 健康资讯 (type 2), the videos of getMfkVideoByColumnId for
 * 名医科普 (type 4), the Q&A of getMfkQAList for 名医问答 (type 5).
 */
class HotMore2Activity : BaseActivity() {
    /**
     * Set once in onCreate before any other method reads it with !!.
     */
    var hotModel: SquareHotModel? = null
    var currentPage = 1
    /**
     * Only the list matching hotModel's type is filled and shown; the other three stay empty.
     */
    val courseList: MutableList<CourseModel> = ArrayList()
    val articleList: MutableList<ArticleModel> = ArrayList()
    val videoList: MutableList<MFKVideoModel> = ArrayList()
    val qaList: MutableList<QAModel> = ArrayList()
    private lateinit var rv_list: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var layout_loading_not_data: View

    /** Page 1 replaces the list (the empty view when it is empty), a later page appends; a short page ends load-more. */
    private val listCallBack = object : NetRequestCallBack {
        override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            val data = responseInfo.dataArr.toString()
            // The else branch takes type 5. getList sends no request for types outside 1–5, so
            // this callback never sees them.
            val count = when (hotModel!!.type) {
                1, 3 -> addPage(courseList, Gson().fromJson<List<CourseModel>>(data, CourseListTypeToken().type))
                2 -> addPage(articleList, Gson().fromJson<List<ArticleModel>>(data, ArticleListTypeToken().type))
                4 -> addPage(videoList, Gson().fromJson<List<MFKVideoModel>>(data, object : TypeToken<List<MFKVideoModel>>() {}.type))
                else -> addPage(qaList, Gson().fromJson<List<QAModel>>(data, MfkQAListTypeToken().type))
            }
            // The empty view is only decided on page 1, so an empty later page leaves the list as
            // shown.
            if (currentPage == 1) layout_loading_not_data.visibility = if (count == 0) View.VISIBLE else View.GONE
            rv_list.adapter!!.notifyDataSetChanged()
            // For example, page 3 returning 4 items ends load-more.
            if (count < 10) refreshLayout.finishLoadMoreWithNoMoreData()
        }

        override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort(responseInfo.message)
        }

        override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort("请检查网络")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfk_video_cate)
        // A missing extra makes this cast throw.
        hotModel = intent.getSerializableExtra("hot") as SquareHotModel
        setTitleText(hotModel!!.name)
        setLeft1Visibility(true)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        rv_list = findViewById(R.id.rv_list)
        refreshLayout = findViewById(R.id.refreshLayout)
        layout_loading_not_data = findViewById(R.id.layout_loading_not_data)
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        // Type 4 shows videos in a two-column grid, and every other type shows a single column.
        rv_list.layoutManager = if (hotModel!!.type == 4) GridLayoutManager(this, 2) else LinearLayoutManager(this)
        // For a type outside 1–5 no adapter is set, and getList then makes no request, so
        // listCallBack's adapter!! is not reached.
        when (hotModel!!.type) {
            1, 3 -> rv_list.adapter = CourseListAdapter(this, courseList).apply {
                setOnItemListener { startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("threadId", courseList[it].threadId)) }
            }
            2 -> rv_list.adapter = ArticleListAdapter(this, articleList).apply {
                setOnItemListener { startActivity(Intent(activity, ArticleDetailActivity::class.java).putExtra("article", articleList[it])) }
            }
            4 -> rv_list.adapter = MfkVideoListGridAdapter(this, videoList).apply {
                // Video and Q&A threadIds go out as Strings, while course threadIds go out as they
                // are.
                setOnItemListener { startActivity(Intent(activity, MfkVideoDetailActivity::class.java).putExtra("threadId", videoList[it].threadId.toString())) }
            }
            5 -> rv_list.adapter = QAAdapter(this, qaList).apply {
                setOnItemListener { startActivity(Intent(activity, QADetailActivity::class.java).putExtra("threadId", qaList[it].threadId.toString())) }
            }
        }
    }

    private fun setListener() {
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            // A refresh clears the no-more state that a short page set, so load-more works again.
            it.resetNoMoreData()
            getList()
            // The header closes after 200 ms, independent of the answer.
            it.finishRefresh(200)
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            getList()
            // The footer closes after 1000 ms, independent of the answer.
            it.finishLoadMore(1000)
        }
    }

    private fun initData() {
        getList()
    }

    /** Page 1 replaces list, a later page appends to it; gives the page's size. */
    private fun <T> addPage(list: MutableList<T>, page: List<T>?): Int {
        // For example, page 1 with 10 items and then page 2 with 10 leave 20 in the list.
        if (currentPage == 1) list.clear()
        list.addAll(page ?: listOf())
        return page?.size ?: 0
    }

    private fun getList() {
        // The id is used only by types 1–3: type 4 asks with column 0, and type 5 sends no id.
        val id = hotModel!!.id.toString()
        when (hotModel!!.type) {
            1, 3 -> NetHelper.instance.getCenterList(id, currentPage, 10, listCallBack)
            2 -> NetHelper.instance.getArticleListByCateId(id, currentPage, 10, listCallBack)
            4 -> NetHelper.instance.getMfkVideoByColumnId(0, currentPage, 10, listCallBack)
            5 -> NetHelper.instance.getMfkQAList(currentPage, 10, listCallBack)
            else -> layout_loading_not_data.visibility = View.VISIBLE
        }
    }
}

/*
 * Builds a single scrolling feed out of categories, banner items, today's step record and pages of
 * mixed course categories, all shown through one CenterMixListAdapter. The adapter gets the
 * fragment's lists and step model when it is created. Each network success then refills those same
 * objects and calls notifyDataSetChanged, so the fields are changed in place and never reassigned.
 * initData creates the adapter before it starts any request. setListener adds pull-to-refresh,
 * which restarts paging at page 1, and load-more, which asks for the next page.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.demo.nestedscroll_demo.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.adapter.CenterMixListAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CateModel
import com.melbevio.fawn_health.model.CenterMixCategoryModel
import com.melbevio.fawn_health.model.CourseModel
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.model.QAModel
import com.melbevio.fawn_health.model.SquareHotModel
import com.melbevio.fawn_health.model.UserStepModel
import com.melbevio.fawn_health.model.VideoModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class CenterFragment : BaseFragment() {
    companion object {
        /**
         * The same CenterFragment object is returned to every caller that reads instance.
         */
        val instance = CenterFragment()
    }

    /**
     * This stays null until initData runs. Every response callback dereferences it with !!, so
     * requests must only be started after it has been assigned.
     */
    var adapter: CenterMixListAdapter? = null
    /**
     * This becomes true once a course detail screen has been launched, and onResume sets it back
     * to false. Until then, further item taps are ignored.
     */
    var isClick = false

    override fun initView(): View {
        return View.inflate(baseActivity, R.layout.fragment_center, null)
    }

    /**
     * This is the page number sent with getCenterMixCourseCategoryList. It starts at 1, load-more
     * increments it before requesting, and refresh sets it back to 1.
     */
    var currentPage = 1
    /**
     * These lists are declared nullable but are always used with !!. Nothing in this class ever
     * sets them to null or replaces them.
     */
    var cateList: MutableList<CateModel>? = ArrayList()
    var bannerList: MutableList<SquareHotModel>? = ArrayList()
    var courseCategoryList: MutableList<CenterMixCategoryModel>? = ArrayList()
    /**
     * getTodayStepInfo copies the response's fields into this object instead of replacing it. That
     * keeps the object passed to the adapter up to date.
     */
    var userStepModel = UserStepModel()

    override fun initData() {
        // Every argument is dereferenced with !!. baseActivity must therefore be attached when
        // this runs.
        adapter = CenterMixListAdapter(baseActivity!!, userStepModel, cateList!!, courseCategoryList!!, bannerList!!)
        requireView().findViewById<RecyclerView>(R.id.rv_course_cate).layoutManager =
            LinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_course_cate).adapter = adapter
        // The course id from the tapped item is sent to CourseDetailActivity under the "threadId"
        // extra.
        adapter!!.setOnItemListener { courseId ->
            LogUtils.debug("courseId==$courseId")
            //需求防止用户手速过快！快速点击两次情况解决
            if (!isClick) {
                baseActivity!!.startActivity(
                    (Intent(
                        baseActivity!!,
                        CourseDetailActivity::class.java
                    ).putExtra("threadId", courseId))
                )
                isClick = true
            }
        }
        // Each request fills only its own field and refreshes the whole adapter on success, so the
        // four calls do not rely on one another.
        getCenterCategory()
        getCenterCourseCate()
        loadBannerList()
        getTodayStepInfo()
    }

    /**
     * 页面恢复时重置列表条目的点击状态
     */
    override fun onResume() {
        // This runs on every resume, including the return from CourseDetailActivity, so items can
        // be tapped again.
        isClick = false
        super.onResume()
    }

    override fun setListener() {

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(baseActivity))
        // Refresh reloads the categories, the course pages and the step info, but not the banner
        // list, which keeps what it already holds.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getCenterCategory()
                // The list is cleared without notifying the adapter, so the old rows stay on
                // screen until the page-1 response calls notifyDataSetChanged.
                courseCategoryList!!.clear()
                currentPage =1
                getCenterCourseCate()
                getTodayStepInfo()
                // The refresh indicator closes after a fixed 200 ms, whether or not the requests
                // have finished.
                refreshLayout.finishRefresh(200)
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so getCenterCourseCate asks for the
                // next page. For example, if pages 1 and 2 are shown, this requests page 3.
                currentPage++
                getCenterCourseCate()
                // Like refresh, load-more closes after a fixed delay rather than waiting for the
                // response.
                refreshLayout.finishLoadMore(1000)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.layout_center_search).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The search screen is started from the fragment itself, unlike the course detail
                // screen, which is started through baseActivity.
                startActivity(Intent(baseActivity,SearchActivity::class.java))
            }


        })
    }

    /**
     * 获取分类列表
     */
    private fun getCenterCategory() {
        // On success the whole category list is replaced. onError and onFailure do nothing, so the
        // previous categories remain.
        NetHelper.getInstance().getCenterCategoryList(object : NetRequestCallBack {

            override fun onSuccess(info: NetRequestInfo, data: NetResponseInfo) {
                val dataArr = data.dataArr
                // The anonymous TypeToken subclass keeps the List<CateModel> element type at
                // runtime so Gson can build CateModel objects.
                val type = object : TypeToken<List<CateModel>>() {}.type
                val categories = Gson().fromJson<List<CateModel>>(dataArr.toString(), type)
                cateList!!.clear()
                cateList!!.addAll(categories)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(info: NetRequestInfo, data: NetResponseInfo) {
            }

            override fun onFailure(info: NetRequestInfo, data: NetResponseInfo) {
            }

        })
    }

    /**
     * 获取banner列表
     */
    private fun loadBannerList() {
        // The three numbers are passed through to getBannerList unchanged.
        NetHelper.getInstance()
            .getBannerList(16, 1, 10, object : NetRequestCallBack {

                override fun onSuccess(info: NetRequestInfo, data: NetResponseInfo) {
                    val dataArr = data.dataArr
                    val type = object : TypeToken<List<SquareHotModel?>?>() {}.type
                    val squareHotList: MutableList<SquareHotModel>? =
                        Gson().fromJson(dataArr.toString(), type)
                    // A null or empty response leaves the current banners in place. A successful
                    // reply can only replace them, never clear them.
                    if (squareHotList != null && squareHotList.isNotEmpty()) {
                        bannerList!!.clear()
                        bannerList!!.addAll(squareHotList)
                        adapter!!.notifyDataSetChanged()
                    }
                }

                override fun onError(info: NetRequestInfo, data: NetResponseInfo) {
                }

                override fun onFailure(info: NetRequestInfo, data: NetResponseInfo) {
                }

            })
    }

    /**
     * 获取健步的步数
     */
    private fun getTodayStepInfo() {
        NetHelper.getInstance().getUserStepInfo(object : NetRequestCallBack {
            override fun onSuccess(info: NetRequestInfo, data: NetResponseInfo) {
                val gson = Gson()
                // The step record is read from dataObj as a single object, while the other calls
                // read dataArr arrays.
                val userStep = gson.fromJson(data.dataObj.toString(), UserStepModel::class.java)
                // Only these six fields are copied across. Any other field of userStepModel keeps
                // its previous value.
                userStepModel.uid = userStep.uid
                userStepModel.appNickname = userStep.appNickname
                userStepModel.avatarUrl = userStep.avatarUrl
                userStepModel.ranking = userStep.ranking
                userStepModel.walkCount = userStep.walkCount
                userStepModel.updatedAt = userStep.updatedAt
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(info: NetRequestInfo, data: NetResponseInfo) {}
            override fun onFailure(info: NetRequestInfo, data: NetResponseInfo) {
            }
        })
    }

    /**
     * 获取课程分类列表
     */
    private fun getCenterCourseCate() {
        // The 3 passed here is the same count that list.size is compared with below to detect the
        // last page.
        NetHelper.getInstance().getCenterMixCourseCategoryList(currentPage, 3, object : NetRequestCallBack {
            override fun onSuccess(info: NetRequestInfo, data: NetResponseInfo) {
                // Only entries whose items were parsed into the matching model type go in here.
                val shownCategories: MutableList<CenterMixCategoryModel> = ArrayList()
                val dataArr = data.dataArr
                val type = object : TypeToken<List<CenterMixCategoryModel>>() {}.type
                // This first parse reads each entry's listType but does not know which item model
                // its "list" holds. Each branch below therefore parses that raw array again with
                // the right type.
                val list = Gson().fromJson<List<CenterMixCategoryModel>>(dataArr.toString(), type)
                for (i in list.indices) {
                    // Entries without a "list" key, or with a listType not handled below, are left
                    // out of shownCategories, so shownCategories can be shorter than list.
                    if (dataArr!!.optJSONObject(i).has("list")) {
                        when (list[i].listType) {
                            "course" -> {
                                val itemType = object : TypeToken<List<CourseModel>>() {}.type
                                val items: List<CourseModel> = Gson().fromJson(dataArr.optJSONObject(i).optJSONArray("list").toString(), itemType)
                                // This relies on Gson having filled list[i].list, since the "list"
                                // key is present. The old contents are replaced by the typed
                                // items.
                                list[i].list!!.clear()
                                list[i].list!!.addAll(items)
                                shownCategories.add(list[i])
                            }
                            "mfkAsk" -> {
                                val itemType = object : TypeToken<List<QAModel>>() {}.type
                                val items: List<QAModel> = Gson().fromJson(dataArr.optJSONObject(i).optJSONArray("list").toString(), itemType)
                                list[i].list!!.clear()
                                list[i].list!!.addAll(items)
                                shownCategories.add(list[i])
                            }
                            "article" -> {
                                val itemType = object : TypeToken<List<ArticleModel>>() {}.type
                                val items: List<ArticleModel> = Gson().fromJson(dataArr.optJSONObject(i).optJSONArray("list").toString(), itemType)
                                list[i].list!!.clear()
                                list[i].list!!.addAll(items)
                                shownCategories.add(list[i])
                            }
                            "video" -> {
                                val itemType = object : TypeToken<List<VideoModel>>() {}.type
                                val items: List<VideoModel> = Gson().fromJson(dataArr.optJSONObject(i).optJSONArray("list").toString(), itemType)
                                list[i].list!!.clear()
                                list[i].list!!.addAll(items)
                                shownCategories.add(list[i])
                            }
                            "mfkVideo" -> {
                                val itemType = object : TypeToken<List<MFKVideoModel>>() {}.type
                                val items: List<MFKVideoModel> = Gson().fromJson(dataArr.optJSONObject(i).optJSONArray("list").toString(), itemType)
                                list[i].list!!.clear()
                                list[i].list!!.addAll(items)
                                shownCategories.add(list[i])
                            }
                        }
                    }
                }
                // Page 1 results always replace the list, which matches the clear done in
                // onRefresh.
                if (currentPage == 1) {
                    courseCategoryList!!.clear()
                }
                // Uses the raw count, not shownCategories: a page of 3 with one entry skipped still
                // allows more loading, while a page of 2 ends it.
                if (list.size < 3) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                // An empty page adds nothing and skips the notify. For example, a reply of 0
                // entries on page 4 only triggers the no-more-data state above.
                if (list.isNotEmpty()) {
                    courseCategoryList!!.addAll(shownCategories)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onError(info: NetRequestInfo, data: NetResponseInfo) {}

            override fun onFailure(info: NetRequestInfo, data: NetResponseInfo) {}
        })
    }

}

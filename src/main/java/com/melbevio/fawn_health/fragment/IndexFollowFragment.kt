/*
 * Shows a home-feed tab that lists posts, courses and articles from followed accounts and, once
 * that stream ends or the user is logged out, appends a recommended stream to the same list.
 * onResume, pull-to-refresh and clearView reset the page counters and request page 1, while
 * load-more advances either currentFollowPage or currentRecPage depending on followLoadFinish.
 * Every feed callback writes into listFollow, the list handed to IndexMixAdapter, and then
 * notifies the adapter, so both streams share one list and one RecyclerView. Logged-in resumes and
 * refreshes also load either the followed users or suggested users into the two user lists the
 * adapter is built with.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.fragment.BaseFragment
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.IndexMixAdapter
import com.melbevio.fawn_health.model.CollectMixModel
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_index_follow.*
import org.xutils.common.util.LogUtil

class IndexFollowFragment: BaseFragment() {

    companion object {
        /**
         * A single instance created with the companion; every caller of instance gets the same
         * fragment along with its list and page state.
         */
        val instance = IndexFollowFragment()
    }
    var adapter : IndexMixAdapter?= null
    /**
     * When true, load-more pages the recommended stream instead of the follow stream. It is set
     * when logged out, when a follow page returns fewer than 5 items or when it answers code 202.
     */
    var followLoadFinish = false
    var isNew = false
    var categoryId = 1

    /**
     * The one list the adapter shows: follow items first, then, once recommendations start, a
     * "title" entry and recommended items. It is cleared and appended to only in the refresh paths
     * and the network callbacks below.
     */
    var listFollow : MutableList<CollectMixModel>?= mutableListOf()
    var listRec : MutableList<CollectMixModel>?= mutableListOf()

    /**
     * Raised before each load-more request and lowered again by the failure callbacks, so a retry
     * asks for the same page.
     */
    var currentFollowPage = 1
    var currentRecPage = 1
    var needUpdatePosition= -1

    private var recUserList = mutableListOf<UserModel>()
    private var followList = mutableListOf<UserModel>()

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_index_follow,null)
    }

    override fun initData() {

        // The adapter is built from listFollow, recUserList and followList, and the code later
        // changes these lists in place and calls notifyDataSetChanged rather than handing over new
        // lists. setListener dereferences adapter with !!, so it needs this method to have run
        // first.
        adapter = IndexMixAdapter(activity!!,listFollow!!,recUserList,followList)

        rv_follow.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)

        rv_follow.adapter = adapter
    }

    override fun onResume() {
        if(BaseInfo.isLogin()) {
            // Reloads from page 1, whose response clears listFollow first, as a refresh does.
            followLoadFinish = false
            currentFollowPage = 1
            currentRecPage = 1
            getTrendList(currentFollowPage)
            // A user who follows someone gets the followed-user list loaded; otherwise suggested
            // users are loaded instead.
            if(BaseInfo.meInfo.followCount>0)
                getFollowList()
            else
                getRecUserList()
        }
        else {
            // Logged out, the follow stream is skipped, so the list is emptied here rather than by
            // a page-1 response, and recommendations start again from page 1.
            followLoadFinish = true
            listFollow!!.clear()
            adapter!!.notifyDataSetChanged()
            currentRecPage = 1
            getRecommendTrendList()
        }
        super.onResume()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))

        refreshLayout.setOnRefreshListener {
            followLoadFinish = false
            currentFollowPage = 1
            currentRecPage = 1
            if(BaseInfo.isLogin()) {
                getTrendList(currentFollowPage)
                if(BaseInfo.meInfo.followCount>0)
                    getFollowList()
                else
                    getRecUserList()
            }
            else {
                followLoadFinish = true
                listFollow!!.clear()
                adapter!!.notifyDataSetChanged()
                getRecommendTrendList()
            }

            // Closes the header after 2000 ms at the latest; a page-1 success closes it sooner
            // with a 500 ms delay.
            it.finishRefresh(2000)
        }

        refreshLayout.setOnLoadMoreListener {
            // Example: after a follow page of 3 items has set followLoadFinish, the next pull
            // raises currentRecPage from 1 to 2 and requests recommendations; otherwise the next
            // follow page is requested.
            if (followLoadFinish) {
                currentRecPage++
                getRecommendTrendList()
            } else {
                currentFollowPage++
                getTrendList(currentFollowPage)
            }
        }

        adapter!!.setOnItemListener {
            // it is the clicked position in listFollow, and the item's typeCat picks the detail
            // screen, passing the course threadId, the article object or the thread's threadsId as
            // the extra. Any typeCat other than course and article falls to the thread branch.
            when (listFollow!![it].typeCat) {
                "course" -> {
                    startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("threadId", listFollow!![it].course!!.threadId))
                }
                "article" -> {
                    startActivity(Intent(activity, ArticleDetailActivity::class.java).putExtra("article", listFollow!![it].article!!))
                }
                else -> {
                        startActivity(
                            Intent(
                                activity,
                                TrendDetail2Activity::class.java
                            ).putExtra("threads_id", listFollow!![it].thread!!.threadsId)
                        )
                }
            }
        }

        // The row is removed locally and the adapter redrawn right away, without waiting for the
        // delete request; a failed delete does not put it back.
        adapter!!.setOnDelListener { it ->
            delTrendList(listFollow!![it].thread!!.threadsId)
            listFollow!!.removeAt(it)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Does the same page reset as a refresh but reloads only the feed, not the followed or
     * suggested user lists. Logged out, it empties the list itself before requesting
     * recommendations from page 1.
     */
    fun clearView(){
        if(BaseInfo.isLogin()){
            followLoadFinish = false
            currentFollowPage = 1
            currentRecPage = 1
            getTrendList(currentFollowPage)
        }
        else{
            followLoadFinish = true
            listFollow!!.clear()
            adapter!!.notifyDataSetChanged()
            currentRecPage = 1
            getRecommendTrendList()
        }
    }

    private fun delTrendList(threadsId: String) {

        // Deletes the thread on the server with type "threads"; success shows a toast and redraws,
        // while error and failure are ignored.
        NetHelper.getInstance().deleteThreadOrComment(threadsId,"threads",object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                baseActivity!!.showToastShort("删除成功")
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })

    }

    private fun getTrendList(currentPage: Int) {    //深度关注列表
        NetHelper.getInstance().getIndexFollowList(currentPage, callBack = object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Drops the response if the fragment's view is gone, since the code below touches
                // views from the layout.
                if (view == null) return
                val list = Gson().fromJson<List<CollectMixModel>>(
                    responseInfo.dataArr.toString(), object :
                        TypeToken<List<CollectMixModel>>() {}.type
                )
                // Page 1 replaces the list: it is cleared here, which is why the logged-in refresh
                // paths that request page 1 do not clear it themselves.
                if (currentPage == 1) {
                    listFollow!!.clear()
                    adapter!!.notifyDataSetChanged()
                    refreshLayout.finishRefresh(500)
                }
                LogUtil.e("size==" + list.size)
                // Fewer than 5 items marks the follow stream as ended. Example: page 1 returns 3
                // items, so followLoadFinish turns true and recommendations are requested with
                // currentRecPage, which the refresh paths reset to 1, so that response adds a
                // title entry before its items.
                if (list.size < 5) {
                    followLoadFinish = true
                    getRecommendTrendList()
                }
                listFollow!!.addAll(list)
                refreshLayout.finishLoadMore(10)
                adapter!!.notifyDataSetChanged()
                if(currentPage == 1)
                    // Only a first page scrolls back to the top; later pages keep the user's
                    // scroll position.
                    rv_follow.smoothScrollToPosition(0)

                layout_loading_not_data.visibility = View.GONE
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                // Code 204 shows a toast asking the user to log in again because the account is
                // signed in on another device.
                if (responseInfo.code == "204") {
                    baseActivity!!.showToastShort("在其他设备登录中，请重新登录")
                }
                // A failed later page is asked for again by the next load-more.
                if (currentFollowPage > 1) currentFollowPage--
                refreshLayout.finishLoadMore()
                // Code 202 ends the follow stream: the recommended stream replaces a first page and
                // load-more pages it from then on.
                if(responseInfo.code=="202"){
                    followLoadFinish = true
                    if (currentPage == 1) {
                        listFollow!!.clear()
                        adapter!!.notifyDataSetChanged()
                    }
                    getRecommendTrendList()
                }
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                baseActivity!!.showToastShort("请检查网络")
                // The empty-state layout is shown only when a first page fails while nothing is
                // listed; a failed later page hides it.
                if (currentPage == 1) {
                    if (listFollow!!.size == 0) {
                        layout_loading_not_data.visibility = View.VISIBLE
                    }
                } else {
                    layout_loading_not_data.visibility = View.GONE
                }
                // A failed later page is asked for again by the next load-more.
                if (currentFollowPage > 1) currentFollowPage--
                refreshLayout.finishLoadMore()
            }

        })
    }

    private fun getRecommendTrendList() {   //推荐关注列表
        // Reads the page from currentRecPage rather than a parameter, so callers set or increment
        // that field before calling.
        NetHelper.getInstance().getIndexRecommendTrendList(currentRecPage, callBack = object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                val list = Gson().fromJson<List<CollectMixModel>>(responseInfo.dataArr.toString(),object : TypeToken<List<CollectMixModel>>() {}.type
                )
                // The first recommended page adds a CollectMixModel with typeCat "title" before
                // its items. It does not clear the list, so on page 1 any follow items already
                // there stay above it.
                if (currentRecPage == 1) {
                    val model = CollectMixModel()
                    model.typeCat = "title"
                    listFollow!!.add(model)
                    refreshLayout.finishRefresh(500)
                }
                LogUtil.e("size==" + list.size)
                // Fewer than 5 items tells the refresh layout there is no more data, which stops
                // further load-more requests.
                if (list.size < 5) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }

                listFollow!!.addAll(list)
                refreshLayout.finishLoadMore(10)
                adapter!!.notifyDataSetChanged()

                layout_loading_not_data.visibility = View.GONE
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                if (responseInfo.code == "204") {
                    baseActivity!!.showToastShort("在其他设备登录中，请重新登录")
                }
                // Only a failed later page is rolled back, so the next load-more asks for it again
                // while page 1 stays at 1.
                if (currentRecPage > 1) currentRecPage--
                refreshLayout.finishLoadMore()
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                baseActivity!!.showToastShort("请检查网络")
                if (currentRecPage > 1) currentRecPage--
                refreshLayout.finishLoadMore()
            }

        })
    }

    private fun getRecUserList() {   //推荐用户
        // Requests with the arguments 1 and 10 and replaces recUserList with the result; on error
        // or failure the previous users stay.
        NetHelper.getInstance().getRecommendUserList(1,10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val list = Gson().fromJson<List<UserModel>>(responseInfo.dataArr.toString(),object : TypeToken<List<UserModel>>() {}.type)
                recUserList.clear()
                recUserList.addAll(list)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }

    fun getFollowList() { //关注列表
        // Called with the arguments 1, 0 and 10000 on each logged-in resume or refresh when
        // followCount is above zero.
        NetHelper.getInstance().getFollowInfo(1,0,10000, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val list = Gson().fromJson<List<UserModel>>(
                    responseInfo.dataArr.toString(), object :
                        TypeToken<List<UserModel>>() {}.type
                )
                // The stored list is replaced in three cases: it is empty, the
                // KEY_NEED_REFRESH_FOLLOW_LIST flag is set, or the counts differ, and each
                // replacement clears the flag. Example: 4 users held, flag false and 4 different
                // users returned, so nothing changes.
                if (followList.isEmpty()) {
                    followList.addAll(list)
                    adapter!!.notifyDataSetChanged()

                    DBHelper.putBooleanData(DBHelper.KEY_NEED_REFRESH_FOLLOW_LIST, false)
                } else if (DBHelper.getBooleanData(DBHelper.KEY_NEED_REFRESH_FOLLOW_LIST, false)) {
                    followList.clear()
                    adapter!!.notifyDataSetChanged()

                    followList.addAll(list)
                    adapter!!.notifyDataSetChanged()

                    DBHelper.putBooleanData(DBHelper.KEY_NEED_REFRESH_FOLLOW_LIST, false)
                }
                else{
                    if(followList.size!=list.size){
                        followList.clear()
                        adapter!!.notifyDataSetChanged()

                        followList.addAll(list)
                        adapter!!.notifyDataSetChanged()

                        DBHelper.putBooleanData(DBHelper.KEY_NEED_REFRESH_FOLLOW_LIST, false)
                    }
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

        })
    }



}

/*
 * Shows the user's collected items as a paged, refreshable list and lets them open or un-collect
 * each one. initData binds one shared list to the adapter and loads the first page, and
 * setListener then wires the taps, refresh, load-more and delete actions. Pages of ten come from
 * getCollectListByType and are parsed with Gson into mixList. currentPage goes up before each
 * load-more and is rolled back when a request fails. A delete calls doCollect with 2 and removes
 * the row only after the server succeeds.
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.CollectMixAdapter
import com.melbevio.fawn_health.model.CollectMixModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class MyCollectArticleFragment :BaseFragment() {

    /**
     * The adapter holds this same list object, so every change here must be followed by
     * notifyDataSetChanged to keep the rows in step.
     */
    var mixList: MutableList<CollectMixModel>? = ArrayList()
    /**
     * One-based page number sent with each request; page 1 replaces the list, later pages append
     * to it.
     */
    var currentPage = 1
    var adapterAll: CollectMixAdapter? =null

    companion object {
        /**
         * Created once when the companion initializes, so every access returns the same fragment
         * object.
         */
        val instance = MyCollectArticleFragment()
    }

    override fun initView(): View {
        val view = View.inflate(baseActivity, R.layout.fragment_list, null)
        return view
    }

    /**
     * setListener dereferences adapterAll with !!, so it relies on this method having built the
     * adapter first.
     */
    override fun initData() {
        mixList!!.clear()
        adapterAll = CollectMixAdapter(baseActivity!!,mixList!!)

        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(baseActivity,
            androidx.recyclerview.widget.DividerItemDecoration.VERTICAL)
        )
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter=adapterAll
        getArticleList()
    }

    override fun setListener() {
        // The type category picks the screen: "article" passes the whole article, "course" its
        // thread id, and any other value is read as a thread and passes threadsId.
        adapterAll!!.setOnItemListener{i->
            when(mixList!![i].getTypeCat()){
                "article"->{
                    startActivity(Intent(baseActivity,ArticleDetailActivity::class.java).putExtra("article",mixList!![i].getArticle()!!))
                }
                "course"->{
                    startActivity(Intent(baseActivity,CourseDetailActivity::class.java).putExtra("threadId",mixList!![i].getCourse()!!.getThreadId()))
                }
                else->{
                    startActivity(Intent(baseActivity,TrendDetail2Activity::class.java).putExtra("threads_id",mixList!![i].getThread()!!.threadsId))
                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Load-more is enabled again because the last page reached before the refresh may
                // have set the footer to no more data.
                refreshlayout.setEnableLoadMore(true)
                mixList!!.clear()
                // The adapter is notified at once so it never draws rows from the list that was
                // just cleared.
                adapterAll!!.notifyDataSetChanged()
                currentPage=1
                getArticleList()
                // The header closes after 500 ms whether or not the request has returned.
                refreshlayout.finishRefresh(500)
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page is advanced before the request; getArticleList steps it back if the
                // request fails.
                currentPage++
                getArticleList()
                refreshlayout.finishLoadMore(500)
            }
        })

        // Every branch calls doCollect with 2, the un-collect path. The course id is numeric, so
        // it is turned into a string first.
        adapterAll!!.setOnDelListener{i->
            when(mixList!![i].getTypeCat()){
                "article"->{
                    doCollect(i,mixList!![i].getArticle()!!.getThreadId(),2)
                }
                "course"->{
                    doCollect(i,mixList!![i].getCourse()!!.getThreadId().toString(),2)
                }
                else->{
                    doCollect(i,mixList!![i].getThread()!!.threadsId,2)
                }
            }
        }
    }

    private fun doCollect(position:Int,threadId:String,isLiked:Int){
        // The row object is kept, not just its index, so the callback can find it again after the
        // list has changed.
        val item = mixList!![position]
        NetHelper.getInstance().doCollect(threadId,isLiked,object : NetRequestCallBack{
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if(isLiked==1){
                    if(responseInfo.getTask()!=null){
                        // A level-up dialog is shown only when the grade rose by at least one,
                        // e.g. grade 5 from 4 gives 1 and shows "5". Otherwise the coin and
                        // experience gained appear in a toast.
                        if(responseInfo.getTask()!!.getGrade()-responseInfo.getTask()!!.getOriginalGrade()>=1){
                            baseActivity!!.createLevelUpDialog(responseInfo.getTask()!!.getGrade().toString())
                        }else{
                            baseActivity!!.showToastShort("收藏成功 健康币+"+responseInfo.getTask()!!.getAddCoin()+"经验+"+responseInfo.getTask()!!.getAddExperience())
                        }
                    }
                }else{
                    baseActivity!!.showToastShort("已取消收藏")
                    // The item tapped is looked up again, as rows may have moved or been reloaded
                    // since the tap.
                    val i = mixList!!.indexOf(item)
                    if (i != -1) mixList!!.removeAt(i)
                    adapterAll!!.notifyDataSetChanged()
                }
            }

            // On failure or error nothing changes, so the row stays in the list.
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }

    private fun getArticleList(){
        // Asks for type 2, page currentPage, ten rows per page.
        NetHelper.getInstance().getCollectListByType(2,currentPage,10,object
            : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val array=responseInfo.getDataArr()
                val listType = object : TypeToken<List<CollectMixModel>>() {

                }.type
                val mList = Gson().fromJson<MutableList<CollectMixModel>>(array.toString(), listType)
                // Page 1 replaces the list, and the empty-state layout is shown only when that
                // first page has no rows.
                if(currentPage==1){
                    mixList!!.clear()
                    if(mList.isEmpty()){
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility=View.VISIBLE
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility=View.GONE
                    }
                }
                // A short page marks the end, e.g. 7 rows ends paging. A full last page of 10 ends
                // paging only when the next load returns fewer rows.
                if(mList!!.size<10){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                mixList!!.addAll(mList)
                adapterAll!!.notifyDataSetChanged()
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Stepping back makes the next load-more ask for the same page again. Page 1 is
                // never lowered.
                if (currentPage > 1) currentPage--
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }
        })
    }
}

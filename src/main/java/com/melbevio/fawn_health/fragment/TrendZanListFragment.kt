/*
 * Shows a paged list of the users who liked a post, fetched by post_id in pages of 10 into list,
 * which the adapter displays. initData binds the adapter to list and opens a user screen on a row
 * tap, while setListener ties pull-to-refresh and load-more to getZanList. currentPage is the
 * state they share: refresh resets it to 1, load-more raises it before the request, and the
 * failure callbacks lower it again. On success, page 1 replaces the content and toggles the
 * empty-state layout, and later pages are appended.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.adapter.ZanUserAdapter
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_list.*
import org.xutils.common.util.LogUtil

class TrendZanListFragment : BaseFragment() {

    companion object{
        // Holds the first initialised fragment until it is destroyed
        var instance: TrendZanListFragment?=null
    }
    /**
     * Sent as-is with every request in getZanList, so it must be set before the first refresh or
     * load-more fires.
     */
    var post_id = ""
    override fun initView(): View {
        return View.inflate(activity,R.layout.fragment_list,null)
    }
    /**
     * Backing data for the adapter, so changes here only appear on screen after
     * notifyDataSetChanged.
     */
    var list: MutableList<UserModel>? = ArrayList()
    /**
     * Number of the page last asked for; e.g. one refresh followed by two load-mores leaves it at
     * 3.
     */
    var currentPage = 1
    override fun initData() {
        if (instance==null){
            instance=this
            LogUtil.e("fragment init 成功")
        }
        adapter = ZanUserAdapter(activity!!,list!!)
        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(activity!!.getDrawable(R.drawable.shape_divider)!!)
        rv_list.layoutManager = LinearLayoutManager(activity!!)
        rv_list.addItemDecoration(itemDecoration)
        rv_list.adapter=adapter
        adapter!!.setOnItemListener {
            // The tapped position indexes list directly, so list and the adapter must stay in
            // step.
            startActivity(Intent(activity, UserInfoActivity::class.java).putExtra("uid",list!![it].uid))
        }
    }

    var adapter: ZanUserAdapter? = null
    override fun onDestroy() {
        instance=null
        LogUtil.e("fragment destroy 成功")
        super.onDestroy()
    }
    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Turned back on because finishLoadMoreWithNoMoreData in onSuccess may have
                // switched loading more off after a short page.
                refreshlayout.setEnableLoadMore(true)
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage=1
                getZanList()
                // Closes the header after 500 ms whether or not the request has answered by then.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Raised before the request so getZanList asks for the next page.
                currentPage++
                getZanList()
                refreshlayout.finishLoadMore(500)
            }
        })
    }
    fun getZanList(){
        NetHelper.getInstance().getZanListById(post_id,currentPage,10,object :NetRequestCallBack{
            // The page that was not loaded is asked for again by the next load-more.
            override fun onFailure(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                // Kept at 1 or above, so a failed first page still leaves currentPage at 1.
                if (currentPage > 1) currentPage--
                baseActivity!!.showToastShort("请检查网络")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
                baseActivity!!.showToastShort(responseInfo.message ?: "加载失败")
            }

            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                // The user may have left the screen before the answer came.
                if (view == null) return
                val dataArr = responseInfo.getDataArr()

                // The TypeToken keeps the generic element type so Gson builds UserModel items from
                // the data array.
                val tempList:List<UserModel> = Gson().fromJson(dataArr.toString(),object :TypeToken<List<UserModel>>(){}.type)
                // Only the first page clears list and decides between the empty-state layout and
                // the list.
                if (currentPage==1){
                    list!!.clear()
                    if (tempList.isEmpty()){
                        tv_not_data.text = "暂无点赞"
                        layout_loading_not_data.visibility = View.VISIBLE
                    }else{
                        layout_loading_not_data.visibility = View.GONE
                    }
                }
                // A page shorter than the requested size of 10 is the last one
                if (tempList.size<10){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Appended after the short-page check, so a final page still shows; e.g. 7 items
                // on page 3 give 27 rows.
                list!!.addAll(tempList)
                adapter!!.notifyDataSetChanged()
            }
        })
    }
}

/*
 * Shows the accounts the user follows as a paged, pull-to-refresh list, and passes a list of
 * recommended users to the same adapter. initData registers the fragment in the static instance,
 * builds the adapter over the two shared lists, and starts both requests. setListener then wires
 * refresh, load-more, row tap and unfollow, and it dereferences adapterFollow, so it must run
 * after initData. getFollowList fills userList one page at a time using currentPage, which refresh
 * resets to 1 and load-more advances.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.fragment.BaseFragment
import com.base.interfaces.OnDialogButtonClickListener
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.MineAllActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.adapter.FollowWithRecAdapter
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_my_follow.*

class FollowFragment : BaseFragment() {

    companion object{
        /**
         * Set in initData only when empty and cleared in onDestroy, so while one fragment is
         * registered a second one does not replace it.
         */
        var instance:FollowFragment?=null
    }
    var adapterFollow:FollowWithRecAdapter?=null
    // The adapter holds this list by reference, so it is always cleared and refilled in place and
    // never reassigned, and each change is followed by notifyDataSetChanged.
    var userList:MutableList<UserModel>?=ArrayList()
    private var recUserList:MutableList<UserModel>?=ArrayList()
    // Page number sent with each follow-list request; pages hold 10 users and numbering starts at
    // 1.
    var currentPage=1

    override fun initView(): View {
        val view=View.inflate(activity,R.layout.fragment_my_follow,null)
        return view
    }

    override fun initData() {
        if (instance==null){
            instance=this
        }
        userList!!.clear()
        // MineAllActivity.instance and its vp must already be set here, or the non-null assertions
        // throw.
        adapterFollow= FollowWithRecAdapter(activity!!,recUserList!!,userList!!,MineAllActivity.instance!!.vp!!)
        rv_my_follow_list.layoutManager=LinearLayoutManager(activity)
        rv_my_follow_list.adapter=adapterFollow
        // The two requests run at the same time, and their callbacks may arrive in either order;
        // each refreshes the adapter on its own.
        getRecUserList()
        getFollowList()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance=null
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Load-more is turned back on here because a short page earlier may have switched
                // it to the no-more-data state.
                refreshlayout.setEnableLoadMore(true)
                userList!!.clear()
                adapterFollow!!.notifyDataSetChanged()
                currentPage=1
                getFollowList()
                // The spinner closes after 500 ms whether or not the request has answered yet.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page is advanced before the request; the error and failure callbacks step it
                // back so the next attempt asks for the same page again.
                currentPage++
                getFollowList()
                refreshlayout.finishLoadMore(500)
            }
        })
        // The index refers to userList, which is the followed-users list.
        adapterFollow!!.setOnItemListener { i ->
            activity!!.startActivity(Intent(context,UserInfoActivity::class.java)
                    .putExtra("uid",userList!![i].uid))
        }
        adapterFollow!!.setOnItemCancelListener { i ->
            if (activity is BaseActivity){
                baseActivity!!.showDialogTwoButton(activity!!,"是否取消关注","否","是",false,true,object :
                    OnDialogButtonClickListener {
                    override fun OnLeftButtonClick(v: View) {

                    }

                    override fun OnCenterButtonClick(v: View) {

                    }

                    // doFollow reads the uid before the row is removed, and the row disappears at
                    // once, even if the request later fails.
                    override fun OnRightButtonClick(v: View) {
                        doFollow(2,userList!![i])
                        userList!!.removeAt(i)
                        adapterFollow!!.notifyDataSetChanged()
                    }

                })
            }
        }
    }


    // A value of 1 shows the follow toast and any other value shows the unfollow toast; errors and
    // failures are ignored.
    fun doFollow(isLiked:Int, userModel: UserModel?){
        NetHelper.getInstance().doFollow(userModel!!.uid.toString(), isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked==1){
                    baseActivity!!.showToastShort("关注成功")
                }else{
                    baseActivity!!.showToastShort("已取消关注")
                }

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

        })
    }

    private fun getFollowList(){
        NetHelper.getInstance().getFollowInfo(1,currentPage,10,object : NetRequestCallBack{
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Responses that arrive after the fragment's view is gone are dropped so the
                // synthetic view fields are never touched.
                if (view == null) return
                val data=responseInfo.dataArr
                val type=object : TypeToken<List<UserModel>>(){}.type
                val modelList:List<UserModel> = Gson().fromJson(data.toString(),type)
                // The first page replaces the list and sets the empty-state layout; for example, a
                // page 1 with 0 users shows the placeholder and also ends loading, because 0 is
                // less than 10.
                if (currentPage==1){
                    userList!!.clear()
                    if (modelList.isEmpty()){
                        layout_loading_not_data.visibility=View.VISIBLE
                    }else{
                        layout_loading_not_data.visibility=View.GONE
                    }
                }
                // a page shorter than the page size means there is nothing more to load
                if (modelList.size<10){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                userList!!.addAll(modelList)
                adapterFollow!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // For example, if a load-more for page 3 fails, the value goes back to 2, so the
                // next load-more asks for page 3 again; it never drops below 1.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }
    // Fetches the first 10 recommended users and replaces recUserList with them; errors leave the
    // old list unchanged.
    private fun getRecUserList(){
        NetHelper.getInstance().getRecommendUserList(1,10,object : NetRequestCallBack{
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val data=responseInfo.dataArr
                val type=object : TypeToken<List<UserModel>>(){}.type
                val modelList:List<UserModel> = Gson().fromJson(data.toString(),type)
                recUserList!!.clear()
                recUserList!!.addAll(modelList)
                adapterFollow!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

        })

    }
}

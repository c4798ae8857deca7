/*
 * Shows a paged list of videos in a RecyclerView, with pull-to-refresh and load-more. initData
 * builds the adapter over the shared list and requests the first page. getMfkVideoList fetches
 * page currentPage and appends the results to that list. Refresh clears the list and resets to
 * page 1, load-more advances the page, and failures step the page back. A static instance points
 * at this fragment until it is destroyed.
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
import com.melbevio.fawn_health.activity.MfkVideoDetailActivity
import com.melbevio.fawn_health.adapter.MFKVideoAdapter
import com.melbevio.fawn_health.model.MFKVideoModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_mfk_video.view.*

class IndexMfkVideoFragment : BaseFragment() {

    // Wraps the same list object that is mutated here, so changing the list and then calling
    // notifyDataSetChanged is what updates the screen.
    var adapter: MFKVideoAdapter? = null
    var list: MutableList<MFKVideoModel>? = arrayListOf()
    // One-based number of the last requested page.
    var currentPage = 1

    companion object {
        /**
         * Set only when empty, so a second fragment does not replace the first, and reset to null
         * in onDestroy.
         */
        var instance: IndexMfkVideoFragment? = null
    }

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_mfk_video,null)
    }


    override fun initData() {
        if(instance == null){
            instance = this
        }
        adapter = MFKVideoAdapter(activity!!,list!!)
        requireView().rv_video_list.layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration =
            DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(activity!!.getDrawable(R.drawable.shape_divider)!!)
        requireView().rv_video_list.addItemDecoration(dividerItemDecoration)
        requireView().rv_video_list.adapter = adapter

        getMfkVideoList()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    fun getMfkVideoList(){
        // Asks column 0 for page currentPage with 10 items. Callbacks can arrive after the view is
        // gone, hence the view checks.
        NetHelper.getInstance().getMfkVideoByColumnId(0,currentPage,10,object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                val gson = Gson()
                val type = object : TypeToken<List<MFKVideoModel>>() {}.type
                // A null or empty result leaves the list as it was but still hides the no-network
                // layout below.
                val videoList: List<MFKVideoModel>? = gson.fromJson(
                    responseInfo.dataArr.toString(),
                    type
                )
                if(!videoList.isNullOrEmpty()){
                    list!!.addAll(videoList)
                    adapter!!.notifyDataSetChanged()
                }
                if(currentPage==1){
                    requireView().rv_video_list.smoothScrollToPosition(0)
                }
                requireView().layout_loading_not_net.visibility = View.GONE
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                baseActivity!!.showToastShort("请检查网络")
                // On page 1 the no-network layout appears only when nothing is shown yet, so a
                // failed refresh after clearing shows it.
                if(currentPage==1){
                    if(list!!.size==0){
                        requireView().layout_loading_not_net.visibility = View.VISIBLE
                    }
                }else{
                    requireView().layout_loading_not_net.visibility = View.GONE
                }
                // A failed later page is asked for again by the next load-more
                if(currentPage > 1) currentPage--
            }

            // Only rolls the page back and leaves the screen untouched.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if(currentPage > 1) currentPage--
            }

        })
    }

    // Does the same reset as the refresh listener, without a header animation to finish.
    fun clearView(){
        list!!.clear()
        adapter!!.notifyDataSetChanged()
        currentPage = 1
        getMfkVideoList()
    }

    override fun setListener() {
        requireView().refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        requireView().refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        requireView().refreshLayout.setOnRefreshListener { refreshLayout ->
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getMfkVideoList()
            // Closes the header after 200 ms whether or not the request has returned.
            refreshLayout.finishRefresh(200)
        }
        // From page 3, this asks for page 4. If that fails, the page returns to 3.
        requireView().refreshLayout.setOnLoadMoreListener { refreshLayout ->
            currentPage++
            getMfkVideoList()
            refreshLayout.finishLoadMore(1000)
        }
        adapter!!.setOnItemListener {  
            // The clicked position indexes the shared list, and its threadId is passed as a string
            // extra.
            context!!.startActivity(Intent(activity,MfkVideoDetailActivity::class.java).putExtra("threadId",list!![it].threadId.toString()))
        }
    }

}

/*
 * Shows a paged, network-loaded list of trend posts, with pull-to-refresh and load-more from a
 * SmartRefreshLayout. initData builds the adapter over the shared list, sends item clicks to a
 * detail screen and requests page 1. setListener wires the refresh and load-more handlers.
 * getTrendList parses each response and, for category 3, replaces or extends the list before
 * notifying the adapter. currentPage is shared state: load-more raises it before requesting, and
 * the error callbacks lower it again.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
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
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.TrendAdapter
import com.melbevio.fawn_health.model.TrendModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.xutils.common.util.LogUtil

class IndexChannelFragment : BaseFragment() {
    var adapter: TrendAdapter? = null

    companion object {
        /**
         * Created once, eagerly, and returned by every getInstance call, so the page, category and
         * list persist across uses of that one fragment.
         */
        private val instance = IndexChannelFragment()
        fun getInstance(): IndexChannelFragment {
            return instance
        }
    }
    /**
     * The channel's category: only it fills the list, pages forward and opens details. Other
     * values still fetch, but the list stays as it is.
     */
    var categoryId = 3
    /**
     * The adapter is built over this same object, so the clear and addAll in getTrendList change
     * what it shows; assigning a new list here would leave the adapter on the old one.
     */
    var list: MutableList<TrendModel>? = arrayListOf<TrendModel>()
    /**
     * One-based number of the last page requested.
     */
    var currentPage: Int = 1
    override fun initView(): View {
        return View.inflate(hostActivity, R.layout.fragment_index_trend, null)
    }

    override fun initData() {
        adapter = TrendAdapter(getActivity()!!, list!!)
        getView()!!.findViewById<RecyclerView>(R.id.rv_trend).layoutManager =
            LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(
            getContext(),
            DividerItemDecoration.VERTICAL
        )


        getView()!!.findViewById<RecyclerView>(R.id.rv_trend).adapter = adapter
        // The callback gets the clicked position, used as an index into list; its threadsId is
        // passed under the "threads_id" extra.
        adapter!!.setOnItemListener {
            LogUtil.e("点击了"+it.toString())
            if (categoryId==3){
                val threadsId = list!!.get(it).threadsId
                LogUtil.e("threads_id="+threadsId)
                hostActivity!!.startActivity(Intent(hostActivity!!, TrendDetail2Activity::class.java).putExtra("threads_id",threadsId))
            }



        }
        getTrendList(categoryId,currentPage)
    }

    override fun setListener() {
        //添加下拉刷新和上拉加载的动画事件
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_trend).setRefreshHeader(ClassicsHeader(hostActivity))
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_trend).setRefreshFooter(ClassicsFooter(hostActivity))
        // Only ends the header animation 2000 ms after the pull; no request is made here.
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_trend).setOnRefreshListener(OnRefreshListener { refreshLayout->
            refreshLayout.finishRefresh(2000)
        })
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_trend).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (categoryId==3){
                    // Raised before the request, so from page 1 a load-more asks for page 2, and a
                    // failure sets it back to 1.
                    currentPage++
                    getTrendList(categoryId,currentPage)
                }
                // The footer is closed after 1000 ms whether or not the response has arrived.
                refreshLayout.finishLoadMore(1000)
            }
        })
    }

    /**
     * The parameters shadow the fields, so the callbacks read the page this request was made for;
     * the field is reached through this@IndexChannelFragment.
     */
    private fun getTrendList(categoryId: Int, currentPage: Int) {
      NetHelper.getInstance().getTrendList(categoryId,currentPage,0,"user_groups|firstPost|firstPost_images|category|threadVideo", object :
          NetRequestCallBack {
          override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                var dataArr=responseInfo.dataArr
              val type = object :
                  TypeToken<List<TrendModel?>?>() {}.type
              // The TypeToken carries the generic element type that Gson needs to build TrendModel
              // items from the JSON array text.
              val tempList = Gson().fromJson<List<TrendModel>>(dataArr.toString(), type)
              if (tempList.isNotEmpty()) {
                  LogUtil.e("trendList==" + tempList.get(0).toString())
              }
              if (categoryId == 3) {
                  // Page 1 replaces the contents, for example 10 old items become the 10 new ones;
                  // later pages append, so 10 plus 10 gives 20.
                  if (currentPage == 1) {
                      list!!.clear()
                  }
                  LogUtil.e("size==" + tempList.size)
                  list!!.addAll(tempList)
              }
              // Called for any category, including those that left the list untouched.
              adapter!!.notifyDataSetChanged()
          }

          // A failed later page steps the field back, so the next load-more asks for it again.
          override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
              if (currentPage > 1) this@IndexChannelFragment.currentPage--
          }

          // Failure rolls the page back in the same way as onError.
          override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
              if (currentPage > 1) this@IndexChannelFragment.currentPage--
          }

      })
    }
}

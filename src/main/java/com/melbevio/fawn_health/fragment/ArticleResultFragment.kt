/*
 * Shows a paged list of articles matching a search keyword inside a pull-to-refresh layout, and
 * opens an article's detail screen when an item is tapped. The adapter is built over the mutable
 * list field, so every load clears or appends to that same list and then notifies the adapter.
 * Refresh, the search screen's two keyword listeners and the initial load all reset currentPage to
 * 1 before calling getArticleListByKeyword, while load-more advances the page. setListener
 * dereferences SearchActivity.instance with !!, so that activity must already have set its
 * instance.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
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
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.adapter.ArticleListAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.common.util.LogUtil

class ArticleResultFragment : BaseFragment() {

    /**
     * The adapter is given this exact list instance, so it is only changed in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    var list: MutableList<ArticleModel>? = ArrayList()
    var adapter: ArticleListAdapter? = null
    /**
     * One-based page number sent with each request; load-more raises it before the request and the
     * error callbacks lower it again, never below 1.
     */
    var currentPage: Int = 1
    var keyword: String = ""

    companion object {
        /**
         * Only the first fragment created is stored here; later instances do not replace it, so it
         * can point to a fragment whose view is gone.
         */
        var instance: ArticleResultFragment? = null
    }

    override fun initView(): View {
        if (instance == null) {
            instance = this
        }
        return View.inflate(baseActivity, R.layout.fragment_article_result, null)
    }

    override fun initData() {
        adapter = ArticleListAdapter(baseActivity!!, list!!)
        val rv_result_list = requireView().findViewById<RecyclerView>(R.id.rv_trend_result)
        rv_result_list.layoutManager = LinearLayoutManager(baseActivity)
        val divider = DividerItemDecoration(baseActivity, DividerItemDecoration.VERTICAL)
        val dividerDrawable = baseActivity!!.getDrawable(R.drawable.shape_divider)
        divider.setDrawable(dividerDrawable!!)
        rv_result_list.addItemDecoration(divider)
        rv_result_list.adapter = adapter
        // The click gives an item position, which is used directly as an index into list, so
        // adapter positions must match list order.
        adapter!!.setOnItemListener {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            val article = list!![it]
            intent.putExtra("article", article)
            context!!.startActivity(intent)
        }
        // Initial load uses whatever keyword holds, which is the empty string unless it was set
        // earlier.
        getArticleListByKeyword()
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            /*设置下拉刷新*/
            setRefreshHeader(ClassicsHeader(baseActivity))
            setRefreshFooter(ClassicsFooter(baseActivity))
            // Refresh turns load-more back on, because a short page may have disabled it, then
            // restarts from page 1; finishRefresh(500) hides the header after a delay whether or
            // not the response has arrived.
            setOnRefreshListener { refreshlayout ->
                refreshlayout.setEnableLoadMore(true)
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getArticleListByKeyword()
                refreshlayout.finishRefresh(500)
            }
            // For example, if page 2 fails, onError or onFailure sets currentPage back to 1, so
            // the next pull asks for page 2 again.
            setOnLoadMoreListener { refreshlayout ->
                currentPage += 1
                getArticleListByKeyword()
                refreshlayout.finishLoadMore(500)
            }
            setEnableAutoLoadMore(false)
            setEnableHeaderTranslationContent(false)
        }
        // Typed text that becomes empty clears the results and sends no request; any other text
        // restarts the search from page 1.
        SearchActivity.instance!!.setOnArticleSearchListener {
            LogUtil.e("keyword==${it}")
            keyword = it
            if (it.isEmpty()) {
                list!!.clear()
                currentPage = 1
                adapter!!.notifyDataSetChanged()
                baseActivity!!.dismissNullData()
            } else {
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getArticleListByKeyword()
            }
        }
        // The button search always sends a request, even with an empty keyword, which then goes to
        // the empty-keyword branch.
        SearchActivity.instance!!.setOnArticleBtnSearchListener {
            LogUtil.e("keyword==${it}")
            keyword = it
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getArticleListByKeyword()
        }
    }

    /**
     * The null checks let this run before initData has created the adapter.
     */
    fun clearView() {
        if (list != null && adapter != null) {
            list!!.clear()
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Both branches send the same request with a page size of 10 and handle the response the same
     * way; they differ only in the keyword argument.
     */
    private fun getArticleListByKeyword() {
        if (keyword.isNotEmpty()) {
            NetHelper.instance.getArticleListByKeyword(keyword, currentPage, 10, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // A response can arrive after the view is destroyed; returning here stops
                    // requireView from throwing.
                    if (view == null) return
                    val dataArr = responseInfo.dataArr
                    val type = object : TypeToken<List<ArticleModel>>() {}.type
                    val articleList: List<ArticleModel> = Gson().fromJson(dataArr.toString(), type)
                    // A first-page response replaces the list instead of appending to it, and an
                    // empty first page shows the no-data layout.
                    if (currentPage == 1) {
                        list!!.clear()
                        if (articleList.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                        }
                    }
                    // A page shorter than 10 is taken as the last one, for example 7 items;
                    // load-more then stays off until a refresh turns it on again.
                    if (articleList.size < 10) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                    list!!.addAll(articleList)
                    adapter!!.notifyDataSetChanged()
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // Rolls back the page that load-more advanced, so a failed page is not
                    // skipped.
                    if (currentPage > 1) currentPage--
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                }

            })
        } else {
            NetHelper.instance.getArticleListByKeyword("", currentPage, 10, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (view == null) return
                    val dataArr = responseInfo.dataArr
                    val type = object : TypeToken<List<ArticleModel>>() {}.type
                    val articleList: List<ArticleModel> = Gson().fromJson(dataArr.toString(), type)
                    if (currentPage == 1) {
                        list!!.clear()
                        if (articleList.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                        }
                    }
                    if (articleList.size < 10) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                    list!!.addAll(articleList)
                    adapter!!.notifyDataSetChanged()
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                }

            })
        }
    }
}

/*
 * Category tabs come from getFoodCate, which asks for page 1 with 20 per page. Selecting a tab
 * stores its id in foodCid, resets currentPage and loads foods through getFoodList.
 * Pull-to-refresh reloads page 1, and load-more bumps currentPage before asking for the next page.
 * One callback merges every answer into foodList, which FoodListWithAdAdapter shares. Page 1
 * replaces the list and later pages append. The adapter can also remove a row by position through
 * its remove listener.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.adapter.FoodListWithAdAdapter
import com.melbevio.fawn_health.model.FoodWithAdModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_food_cate.*

/**
 * 食物: the food categories as tabs and the foods of the chosen one, ten a page
 */
class FoodCateActivity : BaseActivity() {
    // Item taps read data!!.foodId, so a tapped row must carry data or the tap throws.
    private val foodList: MutableList<FoodWithAdModel> = ArrayList()
    private lateinit var adapter: FoodListWithAdAdapter
    // Stays 0 until the first tab is selected.
    private var foodCid = 0
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_cate)
        setTitleText("食物")
        setLeft1Visibility(true)
        adapter = FoodListWithAdAdapter(this, foodList, TTAdManagerHolder.get().createAdNative(this))
        adapter.setOnItemListener {
            startActivity(Intent(this, FoodDetailActivity::class.java).putExtra("foodId", foodList[it].data!!.foodId))
        }
        adapter.setOnAdRemoveListener {
            foodList.removeAt(it)
            adapter.notifyDataSetChanged()
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getFoodList()
            // The header closes after 500 ms whether or not the request has answered.
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page advances before the request, so the callback sees the new page number.
            currentPage++
            getFoodList()
            // The footer closes after 500 ms, independent of the answer.
            it.finishLoadMore(500)
        }
        tab_food.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tag was set in getFoodCate to the category's Int id.
                foodCid = tab.tag as Int
                currentPage = 1
                // A new category may have more pages even if the previous one ran out, so
                // load-more is allowed again.
                refreshLayout.resetNoMoreData()
                getFoodList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        getFoodCate()
    }

    private fun getFoodCate() {
        NetHelper.instance.getFoodCate(1, 20, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // dataArr!! throws if the answer carries no array.
                val arr = responseInfo.dataArr!!
                // The first tab added is selected, which loads its foods.
                for (i in 0 until arr.length()) {
                    val cate = arr.getJSONObject(i)
                    tab_food.addTab(tab_food.newTab().setText(cate.optString("name")).setTag(cate.optInt("id")))
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    private fun getFoodList() {
        NetHelper.instance.getFoodList(foodCid, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val list: List<FoodWithAdModel> = Gson().fromJson(responseInfo.dataArr.toString(),
                    object : TypeToken<List<FoodWithAdModel>>() {}.type)
                // currentPage is read when the answer arrives, so a refresh or tab change made
                // before it lands decides whether the list is replaced.
                if (currentPage == 1) foodList.clear()
                foodList.addAll(list)
                // A page shorter than 10 is taken as the last. For example, 7 foods on page 2 stop
                // further load-more.
                if (list.size < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                layout_loading_not_data.visibility = if (foodList.isEmpty()) View.VISIBLE else View.GONE
                adapter.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }
}

/*
 * Shows body parts as a vertical tab list beside a ViewPager2 holding one page of diseases per
 * part. Both adapters are built in initView over the same mutable bodyPartList, so the network
 * callback fills that list in place and notifies both adapters. The adapters must exist before
 * data arrives, because the callback uses them with !!. After loading, the part whose partId
 * matches the "partId" extra is preselected. From then on, tab clicks and page changes both set
 * currentItem and rewrite every part's check flag, so the tab highlight follows the visible page.
 */
package com.melbevio.fawn_health.activity

import android.graphics.Typeface
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.demo.nestedscroll_demo.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.BodyPartCateAdapter
import com.melbevio.fawn_health.adapter.BodyPartCateTabAdapter
import com.melbevio.fawn_health.model.BodyPartModel
import kotlinx.android.synthetic.main.activity_depart_disease_cate.*

class BodyDiseaseListActivity : BaseActivity() {

    // Both adapters hold this same list object, so it is cleared and refilled rather than
    // reassigned; a new list would leave the adapters showing the old one.
    var bodyPartList: MutableList<BodyPartModel>? = mutableListOf()

    var adapter: BodyPartCateAdapter? =
        null
    var adapterTab: BodyPartCateTabAdapter? =
        null
    // Index of the part whose page is showing; tab clicks and page selection both update it, and
    // getLetterPosition reads it.
    var currentItem = 0
    private var mMoved = false
    private var mSectionP = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_depart_disease_cate)

        setTitleText("全部部位")
        setTitleTextStyle(Typeface.BOLD)
        initView()
        setListener()
        initData()
    }


    private fun initView() {


        adapter = BodyPartCateAdapter(
            activity,
            bodyPartList!!,
            vp2_topicList
        )

        adapterTab = BodyPartCateTabAdapter(
            activity,
            bodyPartList!!
        )

        vp2_topicList.setAdapter(adapter)


        rv_tab.setLayoutManager(LinearLayoutManager(activity))
        rv_tab.adapter = adapterTab

    }

    // Searches the current part's illness list for the first entry whose typeName equals s and
    // returns its index, or -1 if none matches. For example, with typeNames ["A", "B", "B"], "B"
    // gives 1 and "C" gives -1.
    private fun getLetterPosition(s: String): Int {
        for (item in 0 until bodyPartList!![currentItem].illness!!.size) {
            if (s == bodyPartList!![currentItem].illness!![item].typeName) {
                return item
            }
        }
        return -1
    }


    private fun initData() {
        getTopicCategoryList()
    }

    private fun getTopicCategoryList() {
        NetHelper.getInstance().getBodyPartDiseaseList(object :
            NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                val listType = object : TypeToken<List<BodyPartModel>>() {}.type
                var listData: List<BodyPartModel> = Gson().fromJson(
                    responseInfo.dataArr.toString(),
                    listType
                )
                bodyPartList!!.clear()
                bodyPartList!!.addAll(listData)
                adapter!!.notifyDataSetChanged()
                adapterTab!!.notifyDataSetChanged()


                // The default is -1, so without the extra no part normally matches. In that case
                // currentPosition stays 0 and no part is marked checked by this loop.
                var id = intent.getIntExtra("partId", -1)
                var currentPosition = 0
                bodyPartList!!.forEach {
                    if (it.partId == id) {
                        // If several parts share the requested partId, each is checked, and
                        // currentPosition ends on the last of them, since indexOf finds each
                        // element's own first position.
                        currentPosition = bodyPartList!!.indexOf(it)
                        it.check = true
                    }


                    // Remember the position of every "tab" entry by its type name
                    repeat(it.illness!!.size) { i ->
                        if (it.illness!![i].type == "tab") {
                            // The map goes from typeName to its index within illness, and a
                            // repeated typeName keeps the later index. For example, types ["tab",
                            // "item", "tab"] with names ["A", "x", "B"] store A=0 and B=2.
                            it.map!![it.illness!![i].typeName] = i
                            LogUtils.debug("${it.illness!![i].typeName}=${i}")
                        }
                    }
                }


                // Runs only after the list is filled, so defaultPosition points at a page that
                // exists.
                setupWithViewPager(vp2_topicList, currentPosition)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {

            }
        })
    }


    // Moves the pager to defaultPosition, then links the two directions: tab clicks drive the
    // pager, and page selection drives the tab highlight.
    fun setupWithViewPager(viewPager: ViewPager2?, defaultPosition: Int) {

        viewPager!!.setCurrentItem(defaultPosition)

        // A click at position p sets check to true only for index p; for example, clicking 2 among
        // 4 parts leaves the flags false, false, true, false.
        adapterTab!!.setOnItemListener { position ->
            viewPager!!.setCurrentItem(position)
            currentItem = position
            LogUtils.debug("position==${position}")
            for (index in 0 until bodyPartList!!.size) {
                bodyPartList!![index].check = index == position

            }
            adapterTab!!.notifyDataSetChanged()

        }




        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Swiping reaches here and applies the same single-flag reset as a tab click, so the
            // highlighted tab matches the page even when the user never touched the tabs.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentItem = position
                LogUtils.debug("position==${position}")
                for (index in 0 until bodyPartList!!.size) {
                    bodyPartList!![index].check = index == position

                }
                adapterTab!!.notifyDataSetChanged()

            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

            }
        })


    }


    private fun setListener() {


    }


}

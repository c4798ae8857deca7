/*
 * Shows a user's orders as five fragment pages in a ViewPager under a TabLayout, and keeps the
 * selected tab and the visible page in step both ways. Picking a tab runs setSelect, which selects
 * that tab and moves the pager to it. Swiping the pager runs selectFragment, which selects the
 * matching tab. The order in which fragments are added fixes which tab index maps to which page.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.fragment.MyOrderAllFragment
import com.melbevio.fawn_health.fragment.MyOrderCancelFragment
import com.melbevio.fawn_health.fragment.MyOrderCompleteFragment
import com.melbevio.fawn_health.fragment.MyOrderNoPayFragment
import com.melbevio.fawn_health.fragment.MyOrderNoRatingFragment
import java.util.ArrayList

class OrderListActivity : BaseActivity() {
    companion object {
        /**
         * Points to the most recently created activity; set in onCreate.
         */
        var instance: OrderListActivity? = null
    }

    /**
     * Index in this list is the page index, and the same number is the tab index in tab_order.
     */
    var fragmentList: MutableList<Fragment>? = ArrayList()

    var vp: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        setTitleText("我的订单")
        instance = this
        vp = findViewById(R.id.vp_main)
        setLeft1Visibility(true)
        // Must follow setContentView, because initView looks up vp_main and tab_order from the
        // inflated layout.
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        // Each page is the shared instance exposed by its fragment class, not a new fragment.
        fragmentList!!.add(MyOrderAllFragment.instance)
        fragmentList!!.add(MyOrderNoPayFragment.instance)
        fragmentList!!.add(MyOrderNoRatingFragment.instance)
        fragmentList!!.add(MyOrderCompleteFragment.instance)
        fragmentList!!.add(MyOrderCancelFragment.instance)
        findViewById<ViewPager>(R.id.vp_main).adapter =
            MainFragmentPagerAdapter(supportFragmentManager, fragmentList!!)
        findViewById<ViewPager>(R.id.vp_main).currentItem = 0
        findViewById<ViewPager>(R.id.vp_main).addOnPageChangeListener(MyOnPageChangeListener())
        findViewById<TabLayout>(R.id.tab_order).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Uses the TabLayout's selected position rather than the tab argument; any
                // position outside 0 to 4 does nothing.
                when (findViewById<TabLayout>(R.id.tab_order).selectedTabPosition) {
                    0 -> {
                        setSelect(0)
                    }
                    1 -> {
                        setSelect(1)
                    }
                    2 -> {
                        setSelect(2)
                    }
                    3 -> {
                        setSelect(3)
                    }
                    4 -> {
                        setSelect(4)
                    }
                }
            }

        })

    }


    /**
     * 选择显示fragment
     * @param position
     */
    fun selectFragment(position: Int) {
        // Positions outside 0 to 4 are ignored; getTabAt with !! throws if tab_order has fewer
        // tabs than the requested position.
        when (position) {
            0 -> {
                findViewById<TabLayout>(R.id.tab_order).getTabAt(0)!!.select()
            }
            1 -> {
                findViewById<TabLayout>(R.id.tab_order).getTabAt(1)!!.select()
            }
            2 -> {
                findViewById<TabLayout>(R.id.tab_order).getTabAt(2)!!.select()
            }
            3 -> {
                findViewById<TabLayout>(R.id.tab_order).getTabAt(3)!!.select()
            }
            4 -> {
                findViewById<TabLayout>(R.id.tab_order).getTabAt(4)!!.select()
            }
        }
    }

    private fun initData() {

    }

    private fun setListener() {

    }

    /**
     * The sync loop ends here. Swiping to page 2 calls selectFragment(2), which selects tab 2.
     * That fires onTabSelected and then setSelect(2). Tab 2 is already selected, so TabLayout
     * reports only a reselect, and the pager is already on item 2.
     */
    fun setSelect(i: Int) {
        selectFragment(i)
        findViewById<ViewPager>(R.id.vp_main).currentItem = i
    }

    /**
     * 滑动监听
     */
    private inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Only page selection is handled; scroll progress and scroll state are ignored.
         */
        override fun onPageSelected(position: Int) {
            selectFragment(position)
        }
    }
}

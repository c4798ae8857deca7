/*
 * Shows three topic-related pages (own topics, follows, fans) in a swipeable pager with a tab
 * strip kept in step with it. Tab taps and pager swipes both go through setSelect or
 * selectFragment, so each keeps the other on the same position. The page to open first comes from
 * the launching intent's "type" extra. The companion keeps a static reference to the most recently
 * created instance.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.fragment.FansFragment
import com.melbevio.fawn_health.fragment.FollowFragment
import com.melbevio.fawn_health.fragment.MyTopicFragment

/**我的话题
 */
class MineAllActivity : BaseActivity(){
     /**
      * Assigned in onCreate; the pager methods below look the view up by id again rather than
      * reading this field.
      */
     var vp: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_all)
        titleText = "我的话题"
        instance = this
        vp = findViewById(R.id.vp_main)
        setLeft1Visibility(true)
        // initView reads the tab layout and intent, so it has to run after setContentView.
        initView()
        setListener()
        initData()
    }

    private fun initData() {
    }

    private fun setListener() {
    }
    //设置fragment的集合
    var fragmentList: MutableList<Fragment>? = ArrayList()

    /**
     * The order of the fragments in the list sets the page index for each tab: 0 is
     * MyTopicFragment, 1 is FollowFragment and 2 is FansFragment.
     */
    private fun initView() {
        fragmentList!!.add(MyTopicFragment())
        fragmentList!!.add(FollowFragment())
        fragmentList!!.add(FansFragment())
        findViewById<ViewPager>(R.id.vp_main).adapter = MainFragmentPagerAdapter(supportFragmentManager, fragmentList!!)
        findViewById<ViewPager>(R.id.vp_main).setCurrentItem(3)
        // A limit of 3 exceeds the page count, so with three pages every fragment stays alive
        // rather than being destroyed when the user swipes away.
        findViewById<ViewPager>(R.id.vp_main).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.vp_main).addOnPageChangeListener(MyOnPageChangeListener())
        // Tab selection and page selection call each other, and the cycle ends on its own.
        // Selecting an already selected tab goes to onTabReselected rather than onTabSelected.
        // Setting the pager to its current page does not fire onPageSelected again.
        findViewById<TabLayout>(R.id.tab_mine).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (findViewById<TabLayout>(R.id.tab_mine).selectedTabPosition) {
                    0 -> {
                        setSelect(0)
                    }
                    1 -> {
                        setSelect(1)
                    }
                    2 -> {
                        setSelect(2)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // A missing extra defaults to 0, so the first page opens. A value outside 0 to 2 matches
        // no branch, and no selection is made here.
        when(intent.getIntExtra("type",0)){
            0 -> setSelect(0)
            1 -> setSelect(1)
            2 -> setSelect(2)
        }
    }

    /**
     * Moves only the tab indicator. Positions other than 0, 1 and 2 are ignored. The double-bang
     * would throw if the layout had fewer tabs than the position.
     */
    fun selectFragment(position: Int) {
        when (position) {
            0 -> {
                val tab = findViewById<TabLayout>(R.id.tab_mine).getTabAt(0)
                tab!!.select()
            }
            1 -> {
                val tab = findViewById<TabLayout>(R.id.tab_mine).getTabAt(1)
                tab!!.select()
            }
            2 -> {
                val tab = findViewById<TabLayout>(R.id.tab_mine).getTabAt(2)
                tab!!.select()
            }
        }
    }


    companion object {
        var instance: MineAllActivity? = null
    }

    private inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * A swipe updates the tab strip to the new page.
         */
        override fun onPageSelected(position: Int) {
            selectFragment(position)
        }

    }

    /**
     * 选中指定标签并切换到对应页面
     */
    fun setSelect(position: Int) {
        // The tab is selected before the page is switched. Both calls end on the same position,
        // whichever listener fires in between.
        selectFragment(position)
        findViewById<ViewPager>(R.id.vp_main).currentItem = position
    }
}

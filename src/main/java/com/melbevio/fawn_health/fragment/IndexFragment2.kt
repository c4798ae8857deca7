/*
 * Puts seven home pages into a ViewPager through MainFragmentPagerAdapter, links the TabLayout to
 * it and then names each tab from titles by index.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter

/**
 * 首页: the home tabs in a pager (vp_main) under a tab bar.
 */
class IndexFragment2 : BaseFragment() {

    companion object {
        val instance = IndexFragment2()
    }

    var vp_main: ViewPager? = null
    private val titles = listOf("推荐", "关注", "动态", "圈子", "问答", "科普", "频道")

    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_index2, null)
        vp_main = view.findViewById(R.id.vp_main)
        return view
    }

    override fun initData() {
        // The QA and video pages fall back to a new fragment when their shared instance is null.
        val pages = listOf<Fragment>(IndexRecommendFragment.instance, IndexFollowFragment.instance, IndexTrendFragment.instance, IndexCircleFragment.instance,
                IndexQAFragment.instance ?: IndexQAFragment(), IndexMfkVideoFragment.instance ?: IndexMfkVideoFragment(), IndexChannelFragment.getInstance())
        vp_main!!.adapter = MainFragmentPagerAdapter(childFragmentManager, pages)
        val tabs = requireView().findViewById<TabLayout>(R.id.tab_main)
        tabs.setupWithViewPager(vp_main)
        // Titles are set after setupWithViewPager because that call creates the tabs.
        // getTabAt(i)!! needs a tab for each of the seven titles, so pages and titles must keep
        // the same length and order.
        titles.forEachIndexed { i, title -> tabs.getTabAt(i)!!.text = title }
    }

    override fun setListener() {
    }
}

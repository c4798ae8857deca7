/*
 * Pairs a ViewPager of three coupon fragments with tab_coupon so that tab and page follow each
 * other. The count setters only rewrite tab labels, in the order unused, used, expired.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.fragment.CouponNoUseFragment
import com.melbevio.fawn_health.fragment.CouponOverdueFragment
import com.melbevio.fawn_health.fragment.CouponUsedFragment
import kotlinx.android.synthetic.main.activity_coupon_list.*

/**
 * 优惠券: unused, used and expired coupons, each tab with the count its fragment reports.
 */
class CouponListActivity : BaseActivity() {
    companion object {
        /**
         * Set to the latest created activity in onCreate and not cleared in this class.
         */
        var instance: CouponListActivity? = null
    }

    // Setting it relabels tab 1, e.g. "3" gives "已使用(3)"; the tabs must already exist.
    var useContent: String = ""
        set(value) {
            field = value
            tab_coupon.getTabAt(1)!!.text = "已使用($value)"
        }

    fun setNoUseContent(count: String) {
        tab_coupon.getTabAt(0)!!.text = "未使用($count)"
    }

    fun setOverdueContent(count: String) {
        tab_coupon.getTabAt(2)!!.text = "已过期($count)"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)
        setTitleText("优惠券")
        setLeft1Visibility(true)
        instance = this
        vp_coupon.adapter = MainFragmentPagerAdapter(
            supportFragmentManager,
            listOf(CouponNoUseFragment.instance, CouponUsedFragment.instance, CouponOverdueFragment.instance)
        )
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // created.
        vp_coupon.offscreenPageLimit = 2
        vp_coupon.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_coupon))
        tab_coupon.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(vp_coupon))
    }
}

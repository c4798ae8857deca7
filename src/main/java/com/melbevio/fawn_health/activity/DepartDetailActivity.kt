package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.fragment.DepartQAFragment
import com.melbevio.fawn_health.fragment.DepartVideoFragment

/**
 * 科室 ("departId", "name"; "page" 1 opens the Q&A tab): the department's description, then its
 * videos and its Q&A.
 */
class DepartDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_detail)
        setTitleText(intent.getStringExtra("name") ?: "科室")
        setLeft1Visibility(true)
        showDetailTabs(DepartVideoFragment(), DepartQAFragment())
        NetHelper.instance.getDepartDetail(intent.getIntExtra("departId", 0), showDetailInfo { "" })
    }
}

/** The video and Q&A tabs of a detail screen; the "page" extra picks the first one shown. */
internal fun BaseActivity.showDetailTabs(video: Fragment, qa: Fragment) {
    val tab = findViewById<TabLayout>(R.id.tab_detail)
    val vp = findViewById<ViewPager>(R.id.vp_detail)
    vp.adapter = MainFragmentPagerAdapter(supportFragmentManager, listOf(video, qa))
    tab.addTab(tab.newTab().setText("视频"))
    tab.addTab(tab.newTab().setText("问答"))
    tab.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(vp))
    vp.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab))
    vp.currentItem = intent.getIntExtra("page", 0)
}

/** Shows the answer's name (under nameKey) and des, and info(answer) in the line between. */
internal fun BaseActivity.showDetailInfo(nameKey: String = "name", info: (org.json.JSONObject) -> String) = object : NetRequestCallBack {
    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        val data = responseInfo.dataObj ?: return
        findViewById<TextView>(R.id.tv_name).text = data.optString(nameKey)
        findViewById<TextView>(R.id.tv_info).text = info(data)
        findViewById<TextView>(R.id.tv_des).text = data.optString("des")
    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        showToastShort(responseInfo.message)
    }

    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        showToastShort("请检查网络")
    }
}

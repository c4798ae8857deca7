/*
 * Sets up a two-tab disease screen. initView builds the videos and Q&A fragments with matching
 * tabs. setListener links tabs and pager and opens the page from the intent. initData fills name,
 * info and description from getDiseaseDetail. The order matters, since selecting a page needs the
 * pager's adapter.
 */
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
import com.melbevio.fawn_health.fragment.DiseaseQAFragment
import com.melbevio.fawn_health.fragment.DiseaseVideoFragment

/**
 * 疾病 ("diseaseId", "name"; "page" 1 opens the Q&A tab): the disease's department, description and
 * symptoms, then its videos and its Q&A.
 */
class DiseaseDetailActivity : BaseActivity() {
    var fragmentList: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_detail)
        setTitleText(intent.getStringExtra("name") ?: "疾病")
        setLeft1Visibility(true)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        fragmentList.add(DiseaseVideoFragment())
        fragmentList.add(DiseaseQAFragment())
        // Tabs are added in the same order as these fragments, so index 0 is videos and 1 is Q&A.
        findViewById<ViewPager>(R.id.vp_detail).adapter = MainFragmentPagerAdapter(supportFragmentManager, fragmentList)
        findViewById<TabLayout>(R.id.tab_detail).addTab(findViewById<TabLayout>(R.id.tab_detail).newTab().setText("视频"))
        findViewById<TabLayout>(R.id.tab_detail).addTab(findViewById<TabLayout>(R.id.tab_detail).newTab().setText("问答"))
    }

    private fun setListener() {
        findViewById<TabLayout>(R.id.tab_detail).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById(R.id.vp_detail)))
        findViewById<ViewPager>(R.id.vp_detail).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.tab_detail)))
        // ViewPager clamps an out-of-range "page"; the default 0 is the video tab.
        findViewById<ViewPager>(R.id.vp_detail).currentItem = intent.getIntExtra("page", 0)
    }

    private fun initData() {
        NetHelper.instance.getDiseaseDetail(intent.getIntExtra("diseaseId", 0), object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // No dataObj means the header stays blank.
                val data = responseInfo.dataObj ?: return
                findViewById<TextView>(R.id.tv_name).text = data.optString("name")
                // E.g. department "内科" and symptom "咳嗽" give two lines, "内科" and "症状：咳嗽"; missing
                // fields become empty, leaving "症状：" alone.
                findViewById<TextView>(R.id.tv_info).text = data.optString("departmentName") + "\n症状：" + data.optString("symptom")
                findViewById<TextView>(R.id.tv_des).text = data.optString("des")
            }

            // The server's own message is shown on an error answer.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }
}

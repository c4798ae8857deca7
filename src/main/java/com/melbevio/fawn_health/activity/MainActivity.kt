package com.melbevio.fawn_health.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.fragment.CenterFragment
import com.melbevio.fawn_health.fragment.IndexFragment
import com.melbevio.fawn_health.fragment.IndexFragment2
import com.melbevio.fawn_health.model.Msg
import com.melbevio.fawn_health.widget.NoSlideViewpager

/**
 * 首页: the main pages behind the bottom bar (首页, 专家圈, 健康中心). The "page" extra picks the
 * page shown first. While in front, it takes the push messages that MyReceiver forwards.
 */
class MainActivity : BaseActivity() {

    companion object {
        var instance: MainActivity? = null
    }

    var isForeground = false
    val MESSAGE_RECEIVED_ACTION = "com.melbevio.fawn_health.MESSAGE_RECEIVED_ACTION"
    val KEY_MESSAGE = "message"
    val KEY_EXTRAS = "extras"

    /** The pages in the bottom bar's order; a bar entry shows only while its page is listed. */
    private val pages = listOf<Fragment>(IndexFragment2.instance, IndexFragment.instance, CenterFragment.instance)
    private lateinit var vp_page: NoSlideViewpager
    private lateinit var rg_bottom: RadioGroup

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            IndexFragment.instance.setMsgView(Msg().apply {
                content = intent.getStringExtra(KEY_MESSAGE) ?: ""
                remarks = intent.getStringExtra(KEY_EXTRAS) ?: ""
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // a new home screen (返回首页) replaces the one before it
        instance?.finish()
        instance = this
        setContentView(R.layout.activity_main)
        setTitleBarVisibility(false)
        vp_page = findViewById(R.id.vp_page)
        rg_bottom = findViewById(R.id.rg_bottom)
        vp_page.setScrollble(false)
        vp_page.offscreenPageLimit = pages.size
        // The pages are shared objects: the home screen before, not yet destroyed, gives them up to this one.
        pages.filter { it.isAdded }.forEach { it.parentFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
        vp_page.adapter = MainFragmentPagerAdapter(supportFragmentManager, pages)
        for (i in 0 until rg_bottom.childCount) {
            rg_bottom.getChildAt(i).visibility = if (i < pages.size) View.VISIBLE else View.GONE
        }
        rg_bottom.setOnCheckedChangeListener { group, id -> vp_page.currentItem = group.indexOfChild(group.findViewById(id)) }
        val page = intent.getIntExtra("page", 0)
        rg_bottom.check(rg_bottom.getChildAt(if (page < pages.size) page else 0).id)
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, IntentFilter(MESSAGE_RECEIVED_ACTION))
        NetHelper.instance.getAdConfig(MainAdConfigCallBack())
    }

    fun setBottomViewVisibility(visibility: Int) {
        rg_bottom.visibility = visibility
    }

    override fun onResume() {
        isForeground = true
        super.onResume()
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        if (instance == this) instance = null
        super.onDestroy()
    }
}

/*
 * Shows a user's profile screen: a collapsing header sits above a tab strip and a pager of three
 * fragments for articles, trends and topics. onCreate applies a stored text-size theme, sets up
 * the views and wires the listeners. It then loads the user by the "uid" intent extra, first from
 * the local database and then over the network. The tab strip and the pager are kept in step in
 * both directions through setSelect and selectFragment. An app-bar offset listener swaps the full
 * user header for a compact title bar once most of the header has scrolled off.
 */
package com.melbevio.fawn_health.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.demo.nestedscroll_demo.util.DisplayUtils
import com.demo.nestedscroll_demo.util.LogUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.adapter.UserTrendListAdapter
import com.melbevio.fawn_health.fragment.UserArticleFragment
import com.melbevio.fawn_health.fragment.UserTopicFragment
import com.melbevio.fawn_health.fragment.UserTrendFragment
import com.melbevio.fawn_health.model.UserModel
import kotlinx.android.synthetic.main.activity_user_info2.*

class UserInfoActivity : BaseActivity() {
    // Filled from the "uid" extra in initData. It stays 0 when the extra is absent, and that 0 is
    // then used for both the database lookup and the requests.
    private var uid = 0
    var userModel: UserModel? = null
    private var adapter: UserTrendListAdapter? = null
    // Built in initView in pager order: index 0 is articles, 1 is trends and 2 is topics, which
    // matches the tab positions used by selectFragment.
    lateinit var fragmentList: MutableList<Fragment>
    // Held as fields, unlike the topic fragment, so that onResume can call updateOne on them.
    var userArticleFragment: UserArticleFragment? = null
    var userTrendFragment: UserTrendFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setNeedPadding(false)
        ImmersionBar.with(this).transparentStatusBar().init()
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout picks up the chosen
        // text size. The stored value defaults to 2, and a value outside 1 to 4 leaves the theme
        // unchanged.
        val textStyle = DBHelper.getIntData(DBHelper.KEY_TEXT_STYLE, 2)
        when (textStyle) {
            1 -> setTheme(R.style.Default_TextSize_Small)
            2 -> setTheme(R.style.Default_TextSize_Normal)
            3 -> setTheme(R.style.Default_TextSize_Big)
            4 -> setTheme(R.style.Default_TextSize_Super_Big)
        }
        setContentView(R.layout.activity_user_info2)
        setTitleBarVisibility(false, false)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        val layoutUser = findViewById<LinearLayout>(R.id.layout_user)
        val userParams = layoutUser.layoutParams as LinearLayout.LayoutParams
        // Both header rows are pushed down by the status bar height because the status bar is
        // transparent and the content draws beneath it.
        userParams.topMargin = getStatusBarHeight(this.activity)
        layoutUser.layoutParams = userParams
        val layoutTitle = findViewById<LinearLayout>(R.id.layout_title)
        val params = layoutTitle.layoutParams as FrameLayout.LayoutParams
        params.topMargin = getStatusBarHeight(this.activity)
        layoutTitle.layoutParams = params

        userArticleFragment = UserArticleFragment()
        userTrendFragment = UserTrendFragment()

        fragmentList = mutableListOf(userArticleFragment!!, userTrendFragment!!, UserTopicFragment());

        vp_user.adapter = MainFragmentPagerAdapter(this.activity!!.supportFragmentManager, fragmentList)
        vp_user.currentItem = 0
        // With three pages, a limit of 3 keeps every page alive, so switching tabs never tears one
        // down.
        vp_user.offscreenPageLimit = 3
        vp_user.addOnPageChangeListener(MyOnPageChangeListener())
    }

    // Both fragments exist here because onCreate, which creates them in initView, always runs
    // before onResume. On each resume the trend and article pages are asked to refresh.
    override fun onResume() {
        userTrendFragment!!.updateOne()
        userArticleFragment!!.updateOne()
        super.onResume()
    }

    private fun setListener() {
        iv_back.setOnClickListener { finish() }
        iv_share.setOnClickListener { createShareDialog() }

        iv_back2.setOnClickListener { finish() }
        iv_share2.setOnClickListener { createShareDialog() }

        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                LogUtils.debug("headHeight==" + layout_header.measuredHeight)
                LogUtils.debug("p1==" + verticalOffset)

                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. The title bar appears once more than seven ninths of the header is
                // hidden. For example, a 900 px header gives a limit of -700: an offset of -701
                // switches to the title bar, while -700 keeps the user header.
                if (verticalOffset < -(layout_header.measuredHeight * 7 / 9)) {
                    // These visibility checks make each branch act once per crossing, not on every
                    // offset event. Layout params and the status bar style are therefore touched
                    // only when the state flips.
                    if (layout_title.visibility != View.VISIBLE) {
                        layout_title.visibility = View.VISIBLE
                        layout_user.visibility = View.GONE

                        // In the collapsed state the tab strip moves down by the status bar height
                        // plus 50 dp. The expanded branch below resets this margin to 0 and passes
                        // false instead of true for the status bar style.
                        val params = tab_user.layoutParams as LinearLayout.LayoutParams
                        params.topMargin = getStatusBarHeight(this@UserInfoActivity.activity) + DisplayUtils.dpToPx(50)
                        tab_user.layoutParams = params
                        this@UserInfoActivity.setAndroidNativeLightStatusBar(this@UserInfoActivity.activity!!, true)
                    }
                } else {
                    if (layout_title.visibility != View.GONE) {
                        layout_title.visibility = View.GONE
                        layout_user.visibility = View.VISIBLE

                        val params = tab_user.layoutParams as LinearLayout.LayoutParams
                        params.topMargin = 0
                        tab_user.layoutParams = params
                        this@UserInfoActivity.setAndroidNativeLightStatusBar(this@UserInfoActivity.activity!!, false)
                    }
                }

            }

        })

        tab_user.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // A tab tap goes through setSelect so that the pager follows the tab. The position is
            // read from tab_user, not from the tab argument.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab_user.selectedTabPosition) {
                    0 -> setSelect(0)
                    1 -> setSelect(1)
                    2 -> setSelect(2)
                }
            }

        })

        tv_edit.setOnClickListener { startActivity(Intent(activity, UserDetailActivity::class.java)) }
    }


    private fun initData() {
        uid = intent.getIntExtra("uid", 0)
        // The local model may be null here. getUserInfo still sends the request either way.
        userModel = DBHelper.getUserModel(uid.toString())
        getUserInfo()
    }


    private fun getUserInfo() {
        NetHelper.getInstance().getUserInfo(uid, UserInfoGetUserInfoCallBack(this))
    }


    fun doFollow(isFollow : Int,model : UserModel){
        // An isFollow of 1 follows. Any other value unfollows. Errors and failures give no
        // feedback.
        NetHelper.getInstance().doFollow(uid.toString(),isFollow,object : NetRequestCallBack{
            override fun onError(reqInfo: NetRequestInfo?, rspInfo: NetResponseInfo?) {
            }

            // The toast depends only on the isFollow that was passed in; the response is not read.
            override fun onSuccess(reqInfo: NetRequestInfo?, rspInfo: NetResponseInfo?) {
                if(isFollow==1){
                    showToastShort("关注成功")
                }else{
                    showToastShort("已取消关注")
                }
            }

            override fun onFailure(reqInfo: NetRequestInfo?, rspInfo: NetResponseInfo?) {
            }
        })
    }


    fun createMoreDialog(){
        val content = View.inflate(this, R.layout.layout_dialog_more, null)
        val layoutCancel = content.findViewById<View>(R.id.layout_cancel)
        val btWechat = content.findViewById<View>(R.id.bt_wechat)
        val btWechatComment = content.findViewById<View>(R.id.bt_wechat_comment)
        val btnQzone = content.findViewById<View>(R.id.btn_qqzone)
        val btnSina = content.findViewById<View>(R.id.btn_sina)
        val btnQQ = content.findViewById<View>(R.id.btn_qq)

        val dialog = Dialog(this)
        dialog.setOwnerActivity(this)
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCancelable(true)
        // The dialog is sized to its content and pinned to the bottom of the screen over a
        // transparent background.
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()

        layoutCancel.setOnClickListener(MoreDialogCancelListener(dialog))

        // Every share button starts a share and then dismisses the dialog. The two WeChat buttons
        // do this inline, while the others use listener classes that are given the dialog.
        btWechat.setOnClickListener {
            showShare(Wechat.NAME)
            dialog.dismiss()
        }

        btWechatComment.setOnClickListener {
            showShare(WechatMoments.NAME)
            dialog.dismiss()
        }

        btnQzone.setOnClickListener (MoreDialogQzoneListener(dialog) )

        btnSina.setOnClickListener (MoreDialogSinaListener(dialog) )

        btnQQ.setOnClickListener (MoreDialogQqListener(dialog) )
    }

    /**
     * 切换fragment
     */
    fun selectFragment(index: Int) {
        // Selecting a tab fires onTabSelected, which calls setSelect and comes back here. The
        // cycle stops because selecting the tab that is already selected reports onTabReselected
        // instead. Indices outside 0 to 2 do nothing.
        when (index) {
            0 -> tab_user.getTabAt(0)!!.select()
            1 -> tab_user.getTabAt(1)!!.select()
            2 -> tab_user.getTabAt(2)!!.select()
        }
    }

    // Moves both the tab strip and the pager to index. It is reached from tab taps, while swipes
    // reach selectFragment through the pager listener below.
    fun setSelect(index: Int) {
        selectFragment(index)
        vp_user.currentItem = index
    }

    //-------------------------------------内部接口实现----------------------------------------------------
    private inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // A swipe selects the matching tab. That tab's listener then sets the pager to the
            // page it already shows, so the pager stays where it is.
            selectFragment(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

    }

}

/*
 * Runs a search screen with a query box, up to eight hot-keyword buttons filled from a network
 * call, and a pager of four result fragments kept in step with a tab bar. Submitting from the
 * keyboard, or clearing the box, sends the text to the four plain search callbacks. Tapping a hot
 * keyword fills the box and sends the text to the four separate "Btn" callbacks instead. The hot
 * panel shows while the query is empty and hides once a search runs. Callbacks stay null until
 * set, and each call skips a null one.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.activity.BaseActivity
import com.base.utils.SizeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.fragment.ArticleResultFragment
import com.melbevio.fawn_health.fragment.TopicResultFragment
import com.melbevio.fawn_health.fragment.TrendResultFragment
import com.melbevio.fawn_health.fragment.UserResultFragment
import kotlinx.android.synthetic.main.activity_search.*
import org.xutils.common.util.LogUtil

class SearchActivity : BaseActivity() {
    lateinit var keywordBtnList: List<Button>
    lateinit var fragmentList: List<Fragment>

    /**
     * Button widths in dp for keyword labels of one to four characters, applied in getHotKeywords;
     * a longer label keeps the width from the layout.
     */
    val singleFontWidth = 42
    val twoFontWidth = 54
    val threeFontWidth = 66
    val fourFontWidth = 77

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setTitleBarVisibility(false)
        setStatusBarBackground(R.color.white)
        setAndroidNativeLightStatusBar(activity!!, true)

        // initView must run first: the hot-keyword response that setListener requests writes into
        // keywordBtnList, which initView assigns.
        initView()
        setListener()
        initData()
    }

    private fun setListener() {
        getHotKeywords()
        tv_cancel.setOnClickListener {
            finish()
        }
        // Resets to the empty state. setText("") also fires afterTextChanged, whose empty branch
        // sends "" again, so each plain callback gets "" twice.
        iv_del.setOnClickListener {
            layout_hot.visibility = View.VISIBLE
            iv_del.visibility = View.GONE
            edt_search.setText("")
            mOnTopicSearchListener?.invoke("")
            mOnTrendSearchListener?.invoke("")
            mOnUserSearchListener?.invoke("")
            mOnArticleSearchListener?.invoke("")
        }
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only clearing reacts here. Non-empty typing just shows the delete icon; a search
                // starts only from the keyboard action below.
                if (s.toString().isEmpty()) {
                    layout_hot.visibility = View.VISIBLE
                    iv_del.visibility = View.GONE
                    LogUtil.e("关键为空")
                    mOnTopicSearchListener?.invoke("")
                    mOnTrendSearchListener?.invoke("")
                    mOnUserSearchListener?.invoke("")
                    mOnArticleSearchListener?.invoke("")

                } else {
                    iv_del.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Returns true for the search action, so the action is consumed even when the box is empty
        // and only a toast is shown. Other actions return false and get default handling.
        edt_search.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (edt_search.text.toString().isEmpty()) {
                    showToastShort("请输入搜索关键词")
                    return@setOnEditorActionListener true
                }
                layout_hot.visibility = View.GONE
                mOnTopicSearchListener?.invoke(edt_search.text.toString())
                mOnTrendSearchListener?.invoke(edt_search.text.toString())
                mOnUserSearchListener?.invoke(edt_search.text.toString())
                mOnArticleSearchListener?.invoke(edt_search.text.toString())
                return@setOnEditorActionListener true
            }

            false
        }
    }


    private fun initData() {
    }

    private fun initView() {
        // Keeps the first live activity as the shared instance; onDestroy sets it back to null.
        if (instance == null) {
            instance = this
        }
        keywordBtnList = listOf(
            btn_keyword_01, btn_keyword_02, btn_keyword_03, btn_keyword_04, btn_keyword_05,
            btn_keyword_06, btn_keyword_07, btn_keyword_08
        )
        // Each tap copies the button label into the box. The text watcher then sees non-empty text
        // and shows the delete icon. Only the "Btn" callbacks get the keyword, not the plain
        // search ones.
        for (index in keywordBtnList.indices) {
            keywordBtnList[index].setOnClickListener {
                edt_search.setText(keywordBtnList[index].text.toString())
                layout_hot.visibility = View.GONE
                mOnTopicBtnSearchListener?.invoke(edt_search.text.toString())
                mOnTrendBtnSearchListener?.invoke(edt_search.text.toString())
                mOnUserBtnSearchListener?.invoke(edt_search.text.toString())
                mOnArticleBtnSearchListener?.invoke(edt_search.text.toString())
            }
        }

        fragmentList = listOf(
            TopicResultFragment(), UserResultFragment(),
            TrendResultFragment(), ArticleResultFragment()
        )
        // Setting currentItem to 4, one past the last index 3, lands on the last page because
        // ViewPager clamps the index. setSelect(0) at the end of initView then moves to the first
        // page. An offscreen limit of 4 keeps all four fragments alive, so none is destroyed while
        // the user is on another page.
        vp_search.adapter = MainFragmentPagerAdapter(supportFragmentManager, fragmentList)
        vp_search.currentItem = fragmentList.size
        vp_search.offscreenPageLimit = fragmentList.size
        vp_search.addOnPageChangeListener(MyOnPageChangeListener())

        tab_search.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Maps tab positions 0–3 to the same page index; any other position is ignored.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab_search.selectedTabPosition) {
                    0 -> setSelect(0)
                    1 -> setSelect(1)
                    2 -> setSelect(2)
                    3 -> setSelect(3)
                }
            }
        })
        setSelect(0)
    }

    private inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        /**
         * A swipe selects the matching tab. That fires onTabSelected and setSelect only when the
         * tab actually changes; selecting the current tab goes to the empty onTabReselected.
         */
        override fun onPageSelected(position: Int) {
            selectFragment(position)
        }

    }

    /**
     * getTabAt returns null past the last tab, so the !! throws if the tab bar has fewer than
     * index + 1 tabs. Indexes outside 0–3 do nothing.
     */
    fun selectFragment(index: Int) {
        when (index) {
            0 -> tab_search.getTabAt(0)!!.select()
            1 -> tab_search.getTabAt(1)!!.select()
            2 -> tab_search.getTabAt(2)!!.select()
            3 -> tab_search.getTabAt(3)!!.select()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    companion object {
        var instance: SearchActivity? = null
    }

    /**
     * 热门关键字
     */
    private fun getHotKeywords() {
        NetHelper.getInstance().getHotKeywords(object : NetRequestCallBack {
            override fun onSuccess(info: NetRequestInfo, response: NetResponseInfo) {
                // Throws if the response has no data array. Keywords past the eight buttons are
                // not shown.
                val array = response.dataArr!!
                // The loop stops at the shorter of the array and the button list; buttons with no
                // keyword keep their layout visibility.
                for (index in 0 until minOf(array.length(), keywordBtnList.size)) {
                    val obj = array.getJSONObject(index)
                    val keyword = obj.optString("keyword")
                    keywordBtnList[index].text = keyword
                    keywordBtnList[index].visibility = View.VISIBLE
                    // Width follows label length: for example, a two-character keyword gets
                    // dpToPx(54). Labels of five or more characters fall through and keep the
                    // current width.
                    when (keywordBtnList[index].text.toString().length) {
                        1 -> keywordBtnList[index].layoutParams.width =
                            SizeUtils.dpToPx(singleFontWidth)
                        2 -> keywordBtnList[index].layoutParams.width =
                            SizeUtils.dpToPx(twoFontWidth)
                        3 -> keywordBtnList[index].layoutParams.width =
                            SizeUtils.dpToPx(threeFontWidth)
                        4 -> keywordBtnList[index].layoutParams.width =
                            SizeUtils.dpToPx(fourFontWidth)
                    }
                }
            }

            // On failure or error the buttons are left as laid out.
            override fun onFailure(info: NetRequestInfo, response: NetResponseInfo) {

            }

            override fun onError(info: NetRequestInfo, response: NetResponseInfo) {

            }

        })
    }

    /**
     * Selects the tab first, then moves the pager. When the tab changes, its listener calls
     * setSelect again with the same index.
     */
    fun setSelect(i: Int) {
        selectFragment(i)
        vp_search.currentItem = i
    }

    /**
     * The plain callbacks (Trend, User, Topic, Article) receive the submitted query on a keyboard
     * search, and "" when the box is cleared.
     */
    var mOnTrendSearchListener: ((String) -> Unit)? = null
    fun setOnTrendSearchListener(listener: (String) -> Unit) {
        mOnTrendSearchListener = listener
    }

    /**
     * The "Btn" callbacks (Trend, User, Topic, Article) receive only text set by tapping a
     * hot-keyword button.
     */
    var mOnTrendBtnSearchListener: ((String) -> Unit)? = null
    fun setOnTrendBtnSearchListener(listener: (String) -> Unit) {
        mOnTrendBtnSearchListener = listener
    }

    var mOnUserSearchListener: ((String) -> Unit)? = null
    fun setOnUserSearchListener(listener: (String) -> Unit) {
        mOnUserSearchListener = listener
    }

    var mOnUserBtnSearchListener: ((String) -> Unit)? = null
    fun setOnUserBtnSearchListener(listener: (String) -> Unit) {
        mOnUserBtnSearchListener = listener
    }

    var mOnTopicSearchListener: ((String) -> Unit)? = null
    fun setOnTopicSearchListener(listener: (String) -> Unit) {
        mOnTopicSearchListener = listener
    }

    var mOnTopicBtnSearchListener: ((String) -> Unit)? = null
    fun setOnTopicBtnSearchListener(listener: (String) -> Unit) {
        mOnTopicBtnSearchListener = listener
    }

    var mOnArticleSearchListener: ((String) -> Unit)? = null
    fun setOnArticleSearchListener(listener: (String) -> Unit) {
        mOnArticleSearchListener = listener
    }

    var mOnArticleBtnSearchListener: ((String) -> Unit)? = null
    fun setOnArticleBtnSearchListener(listener: (String) -> Unit) {
        mOnArticleBtnSearchListener = listener
    }


}

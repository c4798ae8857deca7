/*
 * Hosts a three-page form for creating or editing an ArchiveModel, with each page a shared
 * fragment singleton held in a pager. onCreate picks the mode from the intent. initView then
 * builds the pager and step state, setListener closes the screen when the last fragment reports
 * finishing, and initData fetches option groups for the second and third fragments. Step buttons
 * and page changes both go through setSelect, which reads the matching step radio button to decide
 * what to pass to setScrollble before moving the pager.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.activity.BaseActivity
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.demo.nestedscroll_demo.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.fragment.ArchiveBaseInfoFragment
import com.melbevio.fawn_health.fragment.ArchiveDiseaseInfoFragment
import com.melbevio.fawn_health.fragment.ArchiveFamilyInfoFragment
import com.melbevio.fawn_health.model.ArchiveModel
import com.melbevio.fawn_health.model.TypeModel
import com.melbevio.fawn_health.widget.NoSlideViewpager

class ArchiveCreateActivity : BaseActivity() {
    companion object {
        /**
         * Set to the newest activity in onCreate and not cleared anywhere in this class.
         */
        var instance: ArchiveCreateActivity? = null
    }

    lateinit var archiveModel: ArchiveModel
    var isEdit = false
    /**
     * Holds the three fragment singletons in page order, so a pager index equals a list index.
     */
    var fragmentList: MutableList<Fragment>? = mutableListOf()


    /**
     * Collects the option groups parsed in getBaseDiseaseInfo; entries are appended, never
     * replaced.
     */
    var typeList: MutableList<TypeModel>? = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archive_create)
        setTitleText("健康档案")
        instance = this
        // The mode comes from the isEdit extra; when that extra is absent, a new record is
        // created.
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            LogUtils.debug("编辑")
            // In edit mode the record must arrive as the serializable archiveModel extra; the cast
            // throws if the extra is missing or of another type.
            archiveModel = intent.getSerializableExtra("archiveModel") as ArchiveModel
        } else {
            LogUtils.debug("新增")
            archiveModel = ArchiveModel()
        }
        LogUtils.debug(archiveModel.toString())

        // archiveModel is assigned above before these calls run, as it is lateinit and would throw
        // if read unset.
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        fragmentList!!.add(ArchiveBaseInfoFragment.instance)
        fragmentList!!.add(ArchiveDiseaseInfoFragment.instance)
        fragmentList!!.add(ArchiveFamilyInfoFragment.instance)
        val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
        val adapter = MainFragmentPagerAdapter(supportFragmentManager, fragmentList!!)
        vpMain.adapter = adapter
        vpMain.currentItem = 0
        // With three pages, a limit of 3 keeps every page's fragment loaded while the user moves
        // between steps.
        vpMain.offscreenPageLimit = 3
        vpMain.addOnPageChangeListener(MyOnPageChangeListener())
        // Starts with false; the checkStep calls below and later setSelect calls replace this
        // value.
        vpMain.setScrollble(false)
        findViewById<Button>(R.id.v_01).setOnClickListener {
            setSelect(0)
        }
        findViewById<Button>(R.id.v_02).setOnClickListener {
            setSelect(1)
        }
        findViewById<Button>(R.id.v_03).setOnClickListener {
            setSelect(2)
        }
        // Edit mode unlocks steps 2 and 3 and checks steps 1 and 2. Each checkStep call overwrites
        // the setScrollble value, so checkStep2's argument is the one that remains.
        if (isEdit) {
            setStep2Enable(true)
            setStep3Enable(true)
            checkStep1(true)
            checkStep2(true)
        } else {
            setStep2Enable(false)
            setStep3Enable(false)
            checkStep1(false)
            checkStep2(false)
        }


    }

    private fun setListener() {
        // Registered on the shared fragment instance, so this activity closes when the last step
        // reports finishing.
        ArchiveFamilyInfoFragment.instance.setOnFinishListener {
            finish()
        }
    }

    private fun initData() {
        getBaseDiseaseInfo()
    }

    /**
     * A disabled step-2 button ignores taps, so the setSelect(1) in its click listener does not
     * run.
     */
    fun setStep2Enable(isEnable: Boolean) {
        LogUtils.debug("1111111111")
        val btn = findViewById<Button>(R.id.v_02)
        btn.isEnabled = isEnable
    }

    fun setStep3Enable(isEnable: Boolean) {
        LogUtils.debug("2222222222")
        val rb = findViewById<Button>(R.id.v_03)
        rb.isEnabled = isEnable
    }


    /**
     * Checks or unchecks step 1 and passes the same flag to setScrollble, replacing whatever an
     * earlier step call set.
     */
    fun checkStep1(isCheck: Boolean) {
        LogUtils.debug("2222222222")
        val rb = findViewById<RadioButton>(R.id.rb_step_01)
        rb.isChecked = isCheck


        val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
        vpMain.setScrollble(isCheck)
    }

    fun checkStep2(isCheck: Boolean) {
        LogUtils.debug("2222222222")
        val rb = findViewById<RadioButton>(R.id.rb_step_02)
        rb.isChecked = isCheck

        val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
        vpMain.setScrollble(isCheck)
    }

    /**
     * Step-3 counterpart of checkStep1 and checkStep2, following the same check-then-setScrollble
     * pattern.
     */
    fun checkStep3(isCheck: Boolean) {
        val rb = findViewById<RadioButton>(R.id.rb_step_03)
        rb.isChecked = isCheck

        val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
        vpMain.setScrollble(isCheck)
    }

    private inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        //当页面正在滑动时触发的函数
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        //当页面滑动完毕后执行的函数
        override fun onPageSelected(position: Int) {
            // Setting currentItem in setSelect fires this again, but the repeated setSelect
            // targets the page already shown. The pager then reports no new selection, so the
            // cycle stops.
            selectFragment(position)
        }

        //当页面滑动状态发生变化时触发的函数
        override fun onPageScrollStateChanged(state: Int) {}
    }


    fun selectFragment(index: Int) {
        // Any index outside 0 to 2 is ignored.
        when (index) {
            0 -> setSelect(0)
            1 -> setSelect(1)
            2 -> setSelect(2)
        }
    }

    fun getBaseDiseaseInfo() {
        com.base.utils.net.NetHelper.instance.getBaseDiseaseInfo(object : NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                val jsonArray = responseInfo.getDataArr()
                // The TypeToken keeps the generic List<TypeModel> type, so Gson builds TypeModel
                // elements rather than untyped maps.
                val typeCollection = object : TypeToken<List<TypeModel>>() {}.getType()
                val _typeList: List<TypeModel> = Gson().fromJson(jsonArray.toString(), typeCollection)
                typeList!!.addAll(_typeList)
                // Groups are read by position: 0 goes to the disease fragment, 1 to
                // updateAllergyView and 2 to updateFamilyView. With fewer than three groups, or a
                // null typeson, these lines throw. Because entries are appended, a repeated call
                // would still read the first three groups.
                val nm_disease_list = typeList!![0].typeson
                ArchiveDiseaseInfoFragment.instance.updateView(nm_disease_list!!)
                val jazscy_list = typeList!![1].typeson
                ArchiveFamilyInfoFragment.instance.updateAllergyView(jazscy_list!!)
                val jzqk_list = typeList!![2].typeson
                ArchiveFamilyInfoFragment.instance.updateFamilyView(jzqk_list!!)

            }

            // Errors and failures are dropped, leaving the option views unfilled.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }

    //切换选项卡
    fun setSelect(index: Int) {
        LogUtils.debug("index==" + index)
        // For example, tapping v_02 while rb_step_02 is unchecked passes false to setScrollble and
        // still moves the pager to page 1.
        when (index) {
            0 -> {
                val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
                vpMain.setScrollble(findViewById<RadioButton>(R.id.rb_step_01).isChecked)
                LogUtils.debug("rb_step_01.isChecked==" + findViewById<RadioButton>(R.id.rb_step_01).isChecked)
            }
            1 -> {
                val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
                vpMain.setScrollble(findViewById<RadioButton>(R.id.rb_step_02).isChecked)
                LogUtils.debug("rb_step_02.isChecked==" + findViewById<RadioButton>(R.id.rb_step_02).isChecked)
            }
            2 -> {
                val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
                vpMain.setScrollble(findViewById<RadioButton>(R.id.rb_step_03).isChecked)
                LogUtils.debug("rb_step_03.isChecked==" + findViewById<RadioButton>(R.id.rb_step_03).isChecked)
            }
        }

        val vpMain = findViewById<NoSlideViewpager>(R.id.vp_archive)
        // The page changes whatever the step's checked state; only the setScrollble flag depends
        // on that state.
        vpMain.currentItem = index
    }


}

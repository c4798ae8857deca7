/*
 * Supplies a SmartRefreshLayout pull-to-refresh header that shows a progress bar only while a
 * refresh is running. The constructor inflates the fawn_header layout into a centred 50dp box
 * followed by an empty 20dp spacer. After that, onStateChanged switches the bar's visibility,
 * while the drag, release and animator callbacks do nothing.
 */
package com.base.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.melbevio.fawn_health.R
import com.scwang.smart.drawable.ProgressDrawable
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.util.SmartUtil

class FawnHeader(context: Context?) : LinearLayout(context), RefreshHeader {
    private var progressBar: ProgressBar?=null
    private var mProgressDrawable: ProgressDrawable?=null
    private var mProgressView: ImageView?=null

    init {
        // A null context throws here, so callers must pass a real one.
        initView(context!!)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate moves the header along with the content as it is pulled.
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 500 // 延迟500毫秒之后再弹回
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // An idle state or a pull-down hides the bar, and Refreshing shows it. Other states, such
        // as ReleaseToRefresh, keep whatever visibility was set last.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> progressBar!!.visibility = GONE
            RefreshState.Refreshing -> progressBar!!.visibility = VISIBLE
            else -> {}
        }
    }

    private fun initView(context: Context){
        gravity = Gravity.CENTER

        val view = View.inflate(context, R.layout.fawn_header, null)
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)

        mProgressDrawable = ProgressDrawable()
        mProgressView = ImageView(context)
        mProgressView!!.setImageDrawable(mProgressDrawable)

        // The inflated layout gets a fixed 50dp by 50dp box, and the plain View added next is an
        // empty 20dp spacer.
        addView(view, SmartUtil.dp2px(50f), SmartUtil.dp2px(50f))
        addView(View(context), SmartUtil.dp2px(20f), SmartUtil.dp2px(20f))

        // LinearLayout defaults to horizontal, so the children sit side by side and the tallest is
        // 50dp; the 60dp minimum adds 10dp of height around them.
        setMinimumHeight(SmartUtil.dp2px(60f))
    }
}

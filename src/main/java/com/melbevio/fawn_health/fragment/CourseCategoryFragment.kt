/*
 * Shows a vertical, divided list of VideoModel items and passes the tapped position on to a
 * listener the host supplies. The companion instance is set when the view is inflated and cleared
 * in onDestroy. setVideoView builds a new CourseVideoAdapter over the shared videoList and then
 * refills that list. setOnItemListener has to be called before the first tap.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.CourseVideoAdapter
import com.melbevio.fawn_health.model.VideoModel
import kotlinx.android.synthetic.main.fragment_course_category.*

class CourseCategoryFragment : BaseFragment() {
    var currentPosition = -1
    var videoList: MutableList<VideoModel>? = mutableListOf()
    // Because this is lateinit, a tap that arrives before setOnItemListener has been called throws
    // UninitializedPropertyAccessException.
    lateinit var mOnItemListener: (pos: Int) -> Unit
    var adapter: CourseVideoAdapter? = null

    companion object {
        var instance: CourseCategoryFragment? = null
    }

    fun setOnItemListener(listener: (Int) -> Unit) {
        this.mOnItemListener = listener
    }

    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_course_category, null)
        // Only the first fragment that inflates its view registers itself here; a later one leaves
        // the existing reference in place until onDestroy sets it to null.
        if (instance == null) instance = this
        return view
    }

    override fun initData() {
        rv_video_list.layoutManager = LinearLayoutManager(activity)
        rv_video_list.addItemDecoration(DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL))
    }

    override fun setListener() {
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    fun setVideoView(
        list: List<VideoModel>,
        business: Int,
        member: Int,
        memberCost: Int,
        price: String
    ) {
        // The adapter gets the same list object that is cleared and refilled below, so it sees the
        // new items without a copy. Each call replaces the adapter, together with its item
        // listener.
        adapter = CourseVideoAdapter(activity!!, this.videoList!!, business, member, memberCost, price)
        rv_video_list.adapter = adapter
        this.videoList!!.clear()
        this.videoList!!.addAll(list)
        adapter!!.notifyDataSetChanged()
        adapter!!.setOnItemListener {
            LogUtils.debug("it===" + it)
            mOnItemListener.invoke(it)
        }
    }
}

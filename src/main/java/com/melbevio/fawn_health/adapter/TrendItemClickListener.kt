/*
 * Handles a click on a trend item, and only when the context is a BaseActivity, which supplies
 * both dialogs. If trend.uid matches BaseInfo.getMeInfo().uid, a confirm dialog opens, and its
 * right button passes position minus one to the adapter's mOnDelListener, so position 3 yields 2.
 * Otherwise the report dialog opens at the view's y coordinate in its window.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.melbevio.fawn_health.model.TrendModel
import org.xutils.common.util.LogUtil

class TrendItemClickListener(val adapter: TopicTrendListAdapter, val trend: TrendModel, val position: Int):View.OnClickListener {
    override fun onClick(view: View) {
        if(adapter.context is BaseActivity){
            // The !! throws if getMeInfo() has no uid.
            if(trend.uid == BaseInfo.getMeInfo().uid!!){
                adapter.context.showDialogTwoButton(adapter.context as Activity, "是否删除已发布的内容？", "取消", "确定", false, true, object: OnDialogButtonClickListener {
                    override fun OnRightButtonClick(v: View) {
                        adapter.mOnDelListener.invoke(position - 1)
                    }

                    override fun OnCenterButtonClick(v: View) {

                    }

                    override fun OnLeftButtonClick(v: View) {

                    }
                })
            } else {
                val location = IntArray(2)
                view.getLocationInWindow(location) //获取在当前窗口内的绝对坐标
                LogUtil.e("y==" + location[1])
                adapter.context.createReportDialog( location[1], trend.threadsId, trend.postId, 1)

            }
        }
    }

}

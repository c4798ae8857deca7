/*
 * Opens a post's options. If the post belongs to the current user, it asks to delete it; otherwise
 * it opens a report dialog.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.model.TrendModel
import org.xutils.common.util.LogUtil

class PostOptionsClickListener(val adapter: IndexMixAdapter, val trend: TrendModel,
                               val position: Int) : View.OnClickListener{
    override fun onClick(view: View) {
        if(adapter.context is BaseActivity){
            val uid = trend.uid
            // The non-null assertion throws if the signed-in user's info has no uid.
            val myUid = BaseInfo.getMeInfo().uid!!

            if (uid == myUid) { // 删除
                adapter.context.showDialogTwoButton(adapter.context as Activity, "是否删除已发布的内容？", "取消",
                        "确定", false, true,
                        PostDeleteDialogListener(this))
            } else { // 举报
                val location = IntArray(2)
                // The view's vertical window coordinate, location[1], is passed to
                // createReportDialog with the post's thread and post ids.
                view.getLocationInWindow(location)
                LogUtil.e("y==" + location[1])

                adapter.context.createReportDialog(
                        location[1], trend.threadsId, trend.postId, 1)
            }
        }
    }

}

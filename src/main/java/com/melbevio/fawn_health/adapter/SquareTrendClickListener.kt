/*
 * Handles a tap on a trend item's action view. If the item's uid equals the current user's uid, it
 * opens a two-button dialog whose SquareTrendDeleteListener reports this listener's position back
 * to the adapter. Otherwise it opens a report dialog at the view's window y. The item comes from
 * the Ref holder, so it is read at tap time.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.model.TrendModel
import kotlin.jvm.internal.Ref
import org.xutils.common.util.LogUtil

class SquareTrendClickListener(
    val adapter: SquareTrendListAdapter,
    val temp: Ref.ObjectRef<TrendModel>,
    val position: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.context is BaseActivity) {
            // The !! throws if BaseInfo.meInfo.uid is null, and no login check is made first.
            if (temp.element.uid == BaseInfo.meInfo.uid!!) {
                (adapter.context as BaseActivity).showDialogTwoButton(
                    adapter.context as Activity,
                    "是否删除已发布的内容？",
                    "取消",
                    "确定",
                    false,
                    true,
                    SquareTrendDeleteListener(this)
                )
            } else {
                // getLocationInWindow fills the array as [x, y], and only the y value is passed
                // on, to place the report dialog.
                var location = IntArray(2)
                v!!.getLocationInWindow(location)
                LogUtil.e("y==" + location[1])
                (adapter.context as BaseActivity).createReportDialog(
                    location[1],
                    temp.element.threadsId,
                    temp.element.postId,
                    1
                )
            }
        }
    }
}

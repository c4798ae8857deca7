/*
 * Handles the same delete-or-report tap as SquareTrendClickListener, but it looks the item up in
 * adapter.data at position - 1 rather than holding it. The adapter's data must therefore still
 * line up with position both when the tap happens and when the delete is confirmed. The same
 * position goes to mOnDelListener through SquareTrendOldDeleteListener.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.model.TrendModel
import org.xutils.common.util.LogUtil

class SquareTrendOldClickListener(val adapter: SquareTrendListOldAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.context is BaseActivity) {
            // position runs one ahead of the data index, so position 3 reads data[2]; position 0
            // would index -1 and throw.
            if ((adapter.data[position - 1] as TrendModel).uid == BaseInfo.meInfo.uid!!) {
                (adapter.context as BaseActivity).showDialogTwoButton(
                    adapter.context as Activity,
                    "是否删除已发布的内容？",
                    "取消",
                    "确定",
                    false,
                    true,
                    SquareTrendOldDeleteListener(this)
                )
            } else {
                // Only the y value of the [x, y] window location is used, to place the report
                // dialog.
                var location = IntArray(2)
                v!!.getLocationInWindow(location)

                LogUtil.e("y==" + location[1])
                (adapter.context as BaseActivity).createReportDialog(
                    location[1],
                    (adapter.data[position - 1] as TrendModel).threadsId,
                    (adapter.data[position - 1] as TrendModel).postId, 1
                )
            }
        }
    }
}

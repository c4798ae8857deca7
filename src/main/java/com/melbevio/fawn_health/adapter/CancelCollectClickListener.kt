/*
 * Handles a tap on a row's cancel-collect control by showing a two-button confirmation dialog;
 * only the right button passes this row's position to the adapter's mOnDelListener.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener

internal class CancelCollectClickListener
(
    private val adapter: CollectMixAdapter,
    private val position: Int
) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // If the context is not a BaseActivity, no dialog opens and nothing is removed.
        if (adapter.context is BaseActivity)
        {
            adapter.context.showDialogTwoButton(adapter.context as Activity, "是否取消收藏", "否", "是", false, true, object : OnDialogButtonClickListener {
                override fun OnLeftButtonClick(v: View) {

                }

                // The left button does nothing, so the item stays.
                override fun OnRightButtonClick(v: View) {
                    adapter.mOnDelListener.invoke(position)
                }

                override fun OnCenterButtonClick(v: View) {}
            })
        }
    }
}

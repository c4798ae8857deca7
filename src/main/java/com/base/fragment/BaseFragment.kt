package com.base.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.base.activity.BaseActivity
import com.base.utils.PermissionHelper

/**
 * Base of the app's fragments: initView makes the view, then initData fills it and setListener
 * wires it, in that order, once the view exists.
 */
abstract class BaseFragment : Fragment() {

    /** The host, when it is a BaseActivity (set on attach, before initView). */
    var baseActivity: BaseActivity? = null
    var hostActivity: BaseActivity? = null

    abstract fun initView(): View

    abstract fun initData()

    abstract fun setListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseActivity = context as? BaseActivity
        hostActivity = baseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setListener()
    }

    /** Permission requests go through the host activity, so its answer reaches this listener. */
    fun setPermissionListener(listener: PermissionHelper.PermissionListener) {
        baseActivity?.setPermissionListener(listener)
    }
}

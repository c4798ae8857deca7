/*
 * Shows a vertical list of TrendModel rows: initView inflates the layout, then initData fills the
 * list with six default models and binds a TrendListAdapter over it to the rv_trend RecyclerView.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TrendListAdapter
import com.melbevio.fawn_health.model.TrendModel

class TrendFragment : BaseFragment() {

    var list : MutableList<TrendModel>? = ArrayList()

    var adapter : TrendListAdapter? = null

    companion object {
        /**
         * Created once when the companion loads, so every caller gets the same fragment object and
         * its list.
         */
        val instance = TrendFragment()
    }

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_trend, null)
    }

    override fun initData() {
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())


        adapter = TrendListAdapter(activity!!, list!!)
        // A LinearLayoutManager built with the activity context lays rows out vertically, its
        // default orientation.
        view!!.findViewById<RecyclerView>(R.id.rv_trend).layoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rv_trend).adapter = adapter
    }

    override fun setListener() {

    }
}

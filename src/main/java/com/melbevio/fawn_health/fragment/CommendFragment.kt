/*
 * Shows trends in rv_trend through TrendListAdapter, filled with six default-constructed
 * TrendModel rows and no network fetch. There is one shared instance, and setListener wires
 * nothing.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TrendListAdapter
import com.melbevio.fawn_health.model.TrendModel
import kotlinx.android.synthetic.main.fragment_trend.*

class CommendFragment : BaseFragment() {
    companion object {
        val instance = CommendFragment()
    }

    var list: MutableList<TrendModel>? = mutableListOf()

    var adapter: TrendListAdapter? = null
    override fun initView(): View {
        return View.inflate(getActivity(), R.layout.fragment_trend, null)
    }

    // Appends six empty TrendModel objects to list, which the adapter then shows as six rows.
    override fun initData() {
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        adapter = TrendListAdapter(getActivity()!!, list!!)
        rv_trend.layoutManager = LinearLayoutManager(getActivity()!!)
        rv_trend.adapter = adapter
    }

    override fun setListener() {

    }
}

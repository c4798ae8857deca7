/*
 * Shows six default-constructed TrendModel items in a vertical RecyclerView through
 * TrendListAdapter, and registers no listeners.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TrendListAdapter
import com.melbevio.fawn_health.model.TrendModel

class ChannelFragment : BaseFragment() {
    var list: MutableList<TrendModel>? = ArrayList()
    var adapter: TrendListAdapter? = null

    companion object {
        /**
         * Created once with the companion object, so every use shares this single fragment and its
         * list.
         */
        val instance: ChannelFragment = ChannelFragment()
    }

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_trend, null)
    }

    override fun initData() {
        // Each call to initData adds six more entries to the same list.
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        list!!.add(TrendModel())
        adapter = TrendListAdapter(activity!!, list!!)
        requireView().findViewById<RecyclerView>(R.id.rv_trend).layoutManager = LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.rv_trend).adapter = adapter
    }

    override fun setListener() {

    }
}

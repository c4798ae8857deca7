/*
 * Shows two checklists of TypeModel options in RecyclerViews and mirrors their ticks into the
 * archiveModel of ArchiveCreateActivity.instance as "|"-joined id strings. Options arrive through
 * updateAllergyView and updateFamilyView, which may run before or after the view exists; fill
 * always keeps the list but only touches the adapter and button once they are there. Each tick
 * change runs checkComplete, which writes both id strings, enables the submit button and reports
 * the step's state to the activity. Submit posts the whole archiveModel with addArchive and calls
 * the finish listener on success.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArchiveCreateActivity
import com.melbevio.fawn_health.adapter.DiseaseListAdapter
import com.melbevio.fawn_health.model.TypeModel

/**
 * Step 3 of the archive: allergies and family history, each a checklist whose first item ("无")
 * excludes the others; the archive is submitted once both have a choice.
 */
class ArchiveFamilyInfoFragment : BaseFragment() {
    private val allergyList: MutableList<TypeModel> = ArrayList()
    private val familyList: MutableList<TypeModel> = ArrayList()
    private var allergyAdapter: DiseaseListAdapter? = null
    private var familyAdapter: DiseaseListAdapter? = null
    private var mOnFinishListener: (() -> Unit)? = null

    companion object {
        /**
         * Built once with the companion object; every caller shares this one fragment and the
         * lists and listener it holds.
         */
        val instance = ArchiveFamilyInfoFragment()
    }

    fun setOnFinishListener(listener: () -> Unit) {
        mOnFinishListener = listener
    }

    override fun initView(): View = View.inflate(activity, R.layout.fragment_archive_family_info, null)

    override fun initData() {
        // Each adapter wraps the same list object that fill later clears and refills in place, so
        // notifyDataSetChanged is enough to show new options.
        allergyAdapter = bind(R.id.rv_allergy_list, allergyList)
        familyAdapter = bind(R.id.rv_family_list, familyList)
        // Options that came before the view are shown now, ticked as this wizard's model says (the
        // shared instance may still hold an earlier wizard's ticks); before they come, the model
        // keeps its ids.
        if (allergyList.isNotEmpty()) { updateAllergyView(allergyList.toList()); updateFamilyView(familyList.toList()) }
    }

    override fun setListener() {
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener { submit() }
    }

    /** 过敏源 */
    fun updateAllergyView(newList: List<TypeModel>) = fill(allergyList, newList, ArchiveCreateActivity.instance!!.archiveModel.allergyIds, allergyAdapter)

    /** 家族病史 */
    fun updateFamilyView(newList: List<TypeModel>) = fill(familyList, newList, ArchiveCreateActivity.instance!!.archiveModel.familyIds, familyAdapter)

    private fun fill(list: MutableList<TypeModel>, newList: List<TypeModel>, ids: String, adapter: DiseaseListAdapter?) {
        list.clear()
        list.addAll(newList)
        // For example, ids "3|7" ticks the options whose id prints as 3 or 7; an empty string
        // splits into one empty entry.
        val checked = ids.split("|")
        list.forEach { it.setCheck(checked.contains(it.id.toString())) }
        // Before initData the adapter is still null; the filled list is shown when initData binds
        // it.
        adapter?.notifyDataSetChanged()
        if (view != null) checkComplete()
    }

    private fun bind(rvId: Int, list: MutableList<TypeModel>): DiseaseListAdapter {
        val adapter = DiseaseListAdapter(requireActivity(), list)
        adapter.setOnItemListener { position, isCheck ->
            // "无" unticks the others, any other choice unticks "无".
            if (isCheck) list.forEachIndexed { i, it -> if (position == 0 || i == 0) it.setCheck(false) }
            list[position].setCheck(isCheck)
            adapter.notifyDataSetChanged()
            checkComplete()
        }
        val rv = requireView().findViewById<RecyclerView>(rvId)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        return adapter
    }

    /**
     * Ticked ids in list order, such as "2|5"; with nothing ticked the result is empty.
     */
    private fun ids(list: List<TypeModel>) = list.filter { it.isCheck }.joinToString("|") { it.id.toString() }

    private fun checkComplete() {
        val model = ArchiveCreateActivity.instance!!.archiveModel
        model.allergyIds = ids(allergyList)
        model.familyIds = ids(familyList)
        // Each list needs at least one tick; a ticked first item counts.
        val complete = model.allergyIds.isNotEmpty() && model.familyIds.isNotEmpty()
        requireView().findViewById<Button>(R.id.btn_submit).isEnabled = complete
        ArchiveCreateActivity.instance!!.checkStep3(complete)
    }

    private fun submit() {
        baseActivity!!.showProgressDialog(false)
        // Sends the whole archiveModel, not only the ids set in this step.
        NetHelper.instance.addArchive(ArchiveCreateActivity.instance!!.archiveModel, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                baseActivity!!.dismissProgressDialog()
                // The server's message is shown when present, otherwise a fixed success text.
                baseActivity!!.showToastShort(responseInfo.message ?: "保存成功")
                mOnFinishListener?.invoke()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                baseActivity!!.dismissProgressDialog()
                baseActivity!!.showToastShort(responseInfo.message ?: "保存失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                baseActivity!!.dismissProgressDialog()
                baseActivity!!.showToastShort("请检查网络")
            }
        })
    }
}

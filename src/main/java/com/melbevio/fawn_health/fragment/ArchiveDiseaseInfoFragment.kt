/*
 * Shows a list of disease types as a step of the archive creation wizard and keeps the checked
 * ones in sync with the shared ArchiveCreateActivity instance. initData restores ids already saved
 * on an archive being edited, then builds the adapter, whose item callback keeps listDisease, the
 * items' check flags and archiveModel.diseaseIds in line. The first list item excludes all others.
 * updateView later fills the list and checks items whose ids were restored, so it must run after
 * initData has created the adapter.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArchiveCreateActivity
import com.melbevio.fawn_health.adapter.DiseaseListAdapter
import com.melbevio.fawn_health.model.TypeModel

class ArchiveDiseaseInfoFragment : BaseFragment() {
    var adapter: DiseaseListAdapter? = null
    var list: MutableList<TypeModel>? = ArrayList()
    /**
     * Ids of the checked items, in the order they were checked. It is written back as diseaseIds,
     * joined with "|".
     */
    var listDisease: MutableList<Int>? = java.util.ArrayList()

    companion object {
        val instance = ArchiveDiseaseInfoFragment()
    }


    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_archive_disease_info, null)
        return view
    }

    override fun initData() {
        // The shared instance starts each wizard without the ids of the one before.
        listDisease!!.clear()
        if (ArchiveCreateActivity.instance!!.isEdit) {
            // In edit mode, stored ids such as "3|7" become [3, 7], so updateView can mark those
            // items checked.
            ArchiveCreateActivity.instance!!.archiveModel.diseaseIds.split("|").forEach {
                listDisease!!.add(it.toInt())
            }
            if (listDisease!!.size > 0)
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
        }
        requireView().findViewById<RecyclerView>(R.id.rv_disease_list).layoutManager =
            LinearLayoutManager(activity)
        adapter = DiseaseListAdapter(activity!!, list!!)

        // The first item excludes all other items
        adapter!!.setOnItemListener { position, isCheck ->
            LogUtils.debug("")
            // Checking item 0 unchecks every other item and leaves only its id. For example, with
            // [3, 7] and item 0's id 1, the ids become [1] and diseaseIds becomes "1".
            if (position == 0) {
                if (isCheck) {
                    listDisease!!.clear()
                    for (index in list!!.indices) {
                        list!![index].setCheck(index == 0)
                    }
                    adapter!!.notifyDataSetChanged()
                    listDisease!!.add(list!![position].id)
                    requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
                    ArchiveCreateActivity.instance!!.setStep3Enable(true)
                    ArchiveCreateActivity.instance!!.checkStep2(true)
                    ArchiveCreateActivity.instance!!.archiveModel.diseaseIds =
                        listDisease!!.joinToString(separator = "|") { it.toString() }
                } else {
                    listDisease!!.remove(list!![position].id)
                    list!![position].setCheck(false)
                    // Next and step 3 are switched off only once no id is left. Here diseaseIds is
                    // only rewritten in that case.
                    if (listDisease!!.size == 0) {
                        requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
                        ArchiveCreateActivity.instance!!.setStep3Enable(false)
                        ArchiveCreateActivity.instance!!.checkStep2(false)
                        ArchiveCreateActivity.instance!!.archiveModel.diseaseIds =
                            listDisease!!.joinToString(separator = "|") { it.toString() }
                    }
                }

            } else {
                if (isCheck) {
                    list!![position].setCheck(true)
                    // Checking any other item drops item 0 if it was chosen. For example, [1] plus
                    // id 5 gives [5]. The full refresh redraws item 0's cleared box.
                    if (listDisease!!.contains(list!![0].id)) {
                        listDisease!!.remove(list!![0].id)
                        list!![0].setCheck(false)
                        adapter!!.notifyDataSetChanged()
                    }
                    listDisease!!.add(list!![position].id)
                    requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
                    ArchiveCreateActivity.instance!!.setStep3Enable(true)
                    ArchiveCreateActivity.instance!!.checkStep2(true)
                    ArchiveCreateActivity.instance!!.archiveModel.diseaseIds =
                        listDisease!!.joinToString(separator = "|") { it.toString() }
                } else {
                    listDisease!!.remove(list!![position].id)
                    list!![position].setCheck(false)
                    // Removing an id that still leaves others keeps Next enabled. diseaseIds is
                    // rewritten either way, for example [3, 7] minus 3 gives "7".
                    if (listDisease!!.size == 0) {
                        requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
                        ArchiveCreateActivity.instance!!.setStep3Enable(false)
                        ArchiveCreateActivity.instance!!.checkStep2(false)
                    }
                    ArchiveCreateActivity.instance!!.archiveModel.diseaseIds =
                        listDisease!!.joinToString(separator = "|") { it.toString() }
                }
            }

        }

        requireView().findViewById<RecyclerView>(R.id.rv_disease_list).addItemDecoration(
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_disease_list).adapter = adapter!!

    }

    override fun setListener() {


        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(DiseaseInfoNextClickListener())
    }


    fun updateView(newList: List<TypeModel>) {
        // The list is filled in place because the adapter was built around this same list object.
        // Replacing the reference would leave the adapter showing the old data.
        list!!.clear()
        list!!.addAll(newList)
        // Only sets flags to checked and never clears them, so an item is shown checked if its id
        // is in listDisease.
        list!!.forEach {
            if (listDisease!!.indexOf(it.id) != -1) {
                it.setCheck(true)
            }
        }
        adapter!!.notifyDataSetChanged()
    }




}

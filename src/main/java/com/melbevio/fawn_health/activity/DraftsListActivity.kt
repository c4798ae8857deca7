/*
 * Fills draftList once from DBHelper for the "type" extra and hands the same list to
 * DraftsAdapter, so later changes show only after notifyDataSetChanged. The right button is a
 * two-state toggle kept in isEditing. The press that leaves edit mode first deletes the selected
 * drafts from the database and from the list, then clears the edit flag on every draft. showDrafts
 * is called after the first load and after each toggle, so the empty view follows the list's size.
 */
package com.melbevio.fawn_health.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.DraftsAdapter
import com.melbevio.fawn_health.model.PublishTempModel
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 草稿箱: the saved drafts of "type" (3 image posts; text drafts go with every type); a tap hands
 * the draft back under "temp". 编辑 lets drafts be picked, 删除 then deletes them.
 */
class DraftsListActivity : BaseActivity() {

    // Shared by reference with the adapter, and read by the tap, select and delete handlers.
    private val draftList: MutableList<PublishTempModel> = ArrayList()
    private var isEditing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_list)
        setTitleText("草稿箱")
        setLeft1Visibility(true)
        setRight1Visibility(true)
        right1!!.text = "编辑"
        tv_not_data.text = "暂无草稿"
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        // With no "type" extra the type is 3; orEmpty turns a null answer into an empty list.
        draftList.addAll(DBHelper.getPublishTempModelListByType(intent.getIntExtra("type", 3)).orEmpty())
        val adapter = DraftsAdapter(this, draftList)
        adapter.setOnItemListener { position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("temp", draftList[position]))
            finish()
        }
        adapter.setOnSelectListener { position, isSelect ->
            draftList[position].isSelect = isSelect
            adapter.notifyDataSetChanged()
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        right1!!.setOnClickListener {
            // Deleting happens only on the press made while editing. filter builds a new list, so
            // removing from draftList inside the loop does not disturb the iteration.
            if (isEditing) {
                for (draft in draftList.filter { it.isSelect }) {
                    DBHelper.delPublishTempModel(draft)
                    draftList.remove(draft)
                }
            }
            isEditing = !isEditing
            // Each remaining draft carries the new mode, so the adapter can draw every row for it.
            draftList.forEach { it.isEdit = isEditing }
            right1!!.text = if (isEditing) "删除" else "编辑"
            // After the last draft is deleted, this brings up the empty view.
            showDrafts()
            adapter.notifyDataSetChanged()
        }
        showDrafts()
    }

    private fun showDrafts() {
        layout_loading_not_data.visibility = if (draftList.isEmpty()) View.VISIBLE else View.GONE
    }
}

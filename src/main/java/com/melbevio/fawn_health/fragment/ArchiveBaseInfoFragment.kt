/*
 * Runs the first step of creating or editing an archive: it shows the basic-info fields and writes
 * every change into the archiveModel held by ArchiveCreateActivity.instance, so that activity
 * instance must exist before setListener runs. In edit mode the fields are first filled from that
 * model. Relation, sex, marriage, height and weight are chosen from one-column wheel dialogs and
 * the birth date from a date wheel, while name and phone are typed. After each change,
 * checkComplete enables the next button and tells the activity whether step 2 may open. While the
 * button is disabled, an overlay toasts the first required field that is still empty.
 */
package com.melbevio.fawn_health.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.base.fragment.BaseFragment
import com.base.utils.TimeUtils
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArchiveCreateActivity
import java.util.Calendar
import java.util.Date
import jsc.kit.wheel.base.WheelItem
import jsc.kit.wheel.dialog.ColumnWheelDialog
import jsc.kit.wheel.dialog.DateTimeWheelDialog
import kotlinx.android.synthetic.main.fragment_archive_base_info.*

class ArchiveBaseInfoFragment : BaseFragment() {
    // The list order is the stored code: rel is read by indexing here and written back with
    // indexOf in showDialog, so "母" is stored as 2 and reordering the list changes the meaning of
    // saved archives.
    var relString: List<String>? = listOf("本人", "父", "母", "子", "女", "其他")
    // Index 0 and 1 must match the fixed 0/1 branches used when prefilling, and the indexOf write
    // in showDialog.
    var sexString: List<String>? = listOf("男", "女")
    // Stored by position like relString, with -1 meaning that no status was chosen.
    var marriageString: List<String>? = listOf("未婚", "已婚", "离异", "丧偶")
    override fun initView(): View {
        // The view is inflated without a parent, and the synthetic accessors such as edt_name used
        // below look up their views inside the fragment's view.
        val view = View.inflate(baseActivity, R.layout.fragment_archive_base_info, null)
        return view
    }

    override fun initData() {

    }

    override fun setListener() {
        layout_birth.setOnClickListener(View.OnClickListener {
            showDateDialog(3, edt_birth)!!.show()
        })
        // Prefill runs before the text watchers are added further down, so these setText calls do
        // not fire them; checkComplete is therefore called by hand at the end.
        if (ArchiveCreateActivity.instance!!.isEdit) {
            val archiveModel = ArchiveCreateActivity.instance!!.archiveModel
            // A rel outside 0..5 would throw here.
            edt_rel.setText(relString!![archiveModel.rel])
            // Any sex other than 0 or 1 leaves the field blank.
            when (archiveModel.sex) {
                0 -> edt_sex.setText("男")
                1 -> edt_sex.setText("女")
            }
            edt_birth.setText(archiveModel.datebirth)
            edt_name.setText(archiveModel.amlUsername)
            if (!archiveModel.phone.isNullOrEmpty()) {
                edt_phone.setText(archiveModel.phone)
            }
            // A height or weight of 0 counts as unset, so the field stays blank. A whole number is
            // shown without ".0", as the picker's entries are.
            if (archiveModel.height != 0f) {
                edt_height.setText(archiveModel.height.toString().removeSuffix(".0"))
            }
            if (archiveModel.weight != 0f) {
                edt_weight.setText(archiveModel.weight.toString().removeSuffix(".0"))
            }
            if (archiveModel.marriage != -1) {
                edt_marriage.setText(marriageString!![archiveModel.marriage])
            }
            checkComplete()
        }

        layout_rel.setOnClickListener(View.OnClickListener {
            showDialog(relString!!, edt_rel,"选择关系" ,0)!!.show()
        })
        edt_rel.setOnClickListener(View.OnClickListener {
            showDialog(relString!!, edt_rel,"选择关系" ,0)!!.show()
        })
        layout_sex.setOnClickListener(View.OnClickListener {
            showDialog(sexString!!, edt_sex,"选择性别",0)!!.show()
        })
        edt_sex.setOnClickListener(View.OnClickListener {
            showDialog(sexString!!, edt_sex,"选择性别",0)!!.show()
        })
        layout_marriage.setOnClickListener(View.OnClickListener {
            showDialog(marriageString!!, edt_marriage,"选择婚姻状态", 0)!!.show()
        })
        edt_marriage.setOnClickListener(View.OnClickListener {
            showDialog(marriageString!!, edt_marriage, "选择婚姻状态", 0)!!.show()
        })
        edt_birth.setOnClickListener(View.OnClickListener {
            showDateDialog(3, edt_birth)!!.show()
        })
        // Heights 100..250 give 151 entries, so the default index 70 lands on "170".
        val heightString : MutableList<String> = ArrayList()
        for (i in 100..250) {
            heightString.add(i.toString())
        }
        layout_height.setOnClickListener(View.OnClickListener {
            showDialog(heightString, edt_height,"选择身高(cm)" , 70)!!.show()
        })
        edt_height.setOnClickListener(View.OnClickListener {
            showDialog(heightString, edt_height,"选择身高(cm)" ,70)!!.show()
        })
        // Weights 25..200 give 176 entries, so the default index 35 lands on "60".
        val weightString : MutableList<String> = ArrayList()
        for (i in 25..200) {
            weightString.add(i.toString())
        }
        layout_weight.setOnClickListener(View.OnClickListener {
            showDialog(weightString, edt_weight,"选择体重(kg)" ,35)!!.show()
        })
        edt_weight.setOnClickListener(View.OnClickListener {
            showDialog(weightString, edt_weight,"选择体重(kg)" ,35)!!.show()
        })
        edt_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Each edit copies the name into the model and rechecks completeness, because the name
            // is a required field.
            override fun afterTextChanged(s: Editable?) {
                ArchiveCreateActivity.instance!!.archiveModel.amlUsername = s.toString()
                checkComplete()
            }
        })
        edt_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The phone is optional and not part of checkComplete, so it is only copied into
                // the model.
                ArchiveCreateActivity.instance!!.archiveModel.phone = s.toString()
            }
        })
        btn_next.setOnClickListener(View.OnClickListener {
            // Passes true no matter how complete the form is; checkComplete passes the real state.
            ArchiveCreateActivity.instance!!.checkStep1(true)
        })
        // Tells the user which required field is still missing while "next" is disabled
        layout_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // layout_submit is visible only while btn_next is disabled, so this checks the
                // same fields as checkComplete and toasts only the first empty one in the order
                // relation, name, sex, birth date.
                if (!btn_next.isEnabled) {
                    if (edt_rel.text.length == 0) {
                        baseActivity!!.showToastShort("请选择档案关系")
                        return
                    }
                    if (edt_name.text.length == 0) {
                        baseActivity!!.showToastShort("请输入档案姓名")
                        return
                    }
                    if (edt_sex.text.length == 0) {
                        baseActivity!!.showToastShort("请选择性别")
                        return
                    }
                    if (edt_birth.text.length == 0) {
                        baseActivity!!.showToastShort("请选择出生日期")
                    }
                }
            }
        })
    }

    // The returned dialog has already been shown once, and callers call show() on it again. Type
    // 3, which both callers use, maps to picker layout 2.
    fun showDateDialog(type: Int,edit: EditText):DateTimeWheelDialog? {
        // The earliest selectable date is 1960-01-01 at 00:00, in the device's default time zone.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = 1960
        calendar[Calendar.MONTH] = Calendar.JANUARY
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        val minDate = calendar.time

        // The latest selectable date is the current moment.
        val maxDate = Calendar.getInstance().time


        val dialog = DateTimeWheelDialog(baseActivity!!)
        dialog.show()
        dialog.setTitle("选择时间")
        // Column layout of the picker: types 1..4 map to 0..3, any other type to 4
        var pickertype = 4
        when (type) {
            1 -> pickertype = 0
            2 -> pickertype = 1
            3 -> pickertype = 2
            4 -> pickertype = 3
        }
        dialog.configShowUI(pickertype, 0)
        dialog.setCancelButton("取消", null)
        dialog.setOKButton("确定", object : DateTimeWheelDialog.OnClickCallBack {
            override fun callBack(
                view: View?,
                selectedDate: Date
            ): Boolean {
                // The model stores the formatted text from the field, not the millisecond value,
                // so datebirth uses the same format as the prefill and the parse below.
                edit.setText(TimeUtils.timesToDate(selectedDate.time))
                ArchiveCreateActivity.instance!!.archiveModel.datebirth = edit.text.toString()
                checkComplete()
                return false
            }
        })
        dialog.setDateArea(minDate, maxDate, true)
        // The wheel starts on the date in the field, parsed back to milliseconds, or on 1980-01-01
        // when the field is empty.
        val date = TimeUtils.dateNewToStamp(if(edit.text.toString().length>0)edit.text.toString() else "1980-01-01")
        dialog.updateSelectedDate(Date(date))
        return dialog
    }

    // All single-choice fields share this dialog, and the OK callback decides which model property
    // to set by comparing edit with each field.
    private fun showDialog(list: List<String>, edit: EditText, title: String, defaultIndex: Int):ColumnWheelDialog<*, *, *, *, *>? {
        val dialog: ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> = ColumnWheelDialog(
            activity!!
        )
        dialog.show()
        dialog.setTitle(title)
        dialog.setCancelButton("取消", null)
        dialog.setOKButton("确定",object : ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> {
            override fun callBack(
                view: View?,
                item0: WheelItem?,
                item1: WheelItem?,
                item2: WheelItem?,
                item3: WheelItem?,
                item4: WheelItem?
            ): Boolean {
                edit.setText(item0!!.showText)
                // The value is read back from the field after setText. Height and weight are
                // parsed as Float ("68" becomes 68.0), while marriage, rel and sex are stored as
                // the entry's position in their list.
                var value: String = edit.text.toString()
                if (edit == edt_weight) {
                    ArchiveCreateActivity.instance!!.archiveModel.weight = value.toFloat()
                    LogUtils.debug("更新体重数据")
                } else if (edit == edt_marriage) {
                    ArchiveCreateActivity.instance!!.archiveModel.marriage =
                        marriageString!!.indexOf(value)
                } else if (edit == edt_height) {
                    ArchiveCreateActivity.instance!!.archiveModel.height = value.toFloat()
                } else if (edit == edt_rel) {
                    ArchiveCreateActivity.instance!!.archiveModel.rel = relString!!.indexOf(value)
                } else if (edit == edt_sex) {
                    ArchiveCreateActivity.instance!!.archiveModel.sex = sexString!!.indexOf(value)
                }
                // Every choice rechecks completeness, even for the optional height, weight and
                // marriage fields.
                checkComplete()
                return false
            }
        })
        // Only the first column gets items, which is why only item0 is read in the callback.
        dialog.setItems(initItems(list), null, null, null, null)
        // Preselect the current value, otherwise the given default index
        if (edit.text.toString().length > 0) {
            // The current text is looked up among the list entries to find its wheel position; a
            // value that is not an entry (a stored 68.5 kg) starts on the default index.
            val index = list.indexOf(edit.text.toString())
            dialog.setSelectedIndex(if (index != -1) index else defaultIndex, 0, 0, 0, 0)
        } else {
            dialog.setSelectedIndex(defaultIndex, 0, 0, 0, 0)
        }
        return dialog
    }


    // Only relation, sex, birth date and name decide completeness. For example, with name and sex
    // filled but no birth date, the result is false, step 2 is disabled, and the overlay becomes
    // visible so that taps on it give a toast.
    private fun checkComplete(): Boolean {
        btn_next.isEnabled =
            edt_rel.text.toString().length>0 && edt_sex.text.toString().length>0 && edt_birth.text.toString().length>0 &&edt_name.text.toString().length>0

        if (btn_next.isEnabled) {
            ArchiveCreateActivity.instance!!.setStep2Enable(true)
            ArchiveCreateActivity.instance!!.checkStep1(true)
            layout_submit.visibility=View.GONE
        } else {
            ArchiveCreateActivity.instance!!.setStep2Enable(false)
            ArchiveCreateActivity.instance!!.checkStep1(false)
            layout_submit.visibility=View.VISIBLE
        }
        return btn_next.isEnabled
    }

    private fun initItems(list: List<String>): Array<WheelItem> {
        // Each string becomes one wheel item, in the same order, so wheel positions equal list
        // indices.
        return Array(list.size) { WheelItem(list[it]) }
    }


    companion object {
        /**
         * One fragment object is created when the companion is first used and is shared by every
         * caller of instance.
         */
        val instance = ArchiveBaseInfoFragment()
    }
}

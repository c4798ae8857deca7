/*
 * Lets the user rename their nickname: tapping submit trims the input, checks its length and
 * characters, and only then sends it to the server through NetHelper.editName. After the server
 * accepts it, the new name is saved locally under DBHelper.KEY_USER_NAME and the screen closes.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import kotlinx.android.synthetic.main.activity_base_edit.*
import org.xutils.common.util.LogUtil

class BaseEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_edit)

        setTitleText("修改昵称")
        initView()
        setListener()
        initData()
    }

    private fun initView() {
    }

    private fun setListener() {
        submit.setOnClickListener {
            // Every check below runs on the trimmed text, so the name must be 2 to 8 characters
            // after trimming; for example, "abcdefghi" (9 characters) is rejected here and " ab "
            // passes as "ab".
            if (edt_base.text.toString().trim().length > 8) {
                showToastShort("昵称太长了亲")
                return@setOnClickListener
            }
            if (edt_base.text.toString().trim().length < 2) {
                showToastShort("昵称太短了亲")
                return@setOnClickListener
            }
            if (edt_base.text.toString().trim().isEmpty()) {
                showToastShort("昵称不能为空哦")
                return@setOnClickListener
            }

            // Letters, digits, underscores or CJK characters; no leading or trailing underscore
            if (Regex("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$").matches(edt_base.text.toString().trim())) {
                LogUtil.e("匹配成功")
                // Only inputs that pass the length checks reach this point, so the pattern sees
                // strings of 2 to 8 characters. For example, "ab_c" is sent, while "_ab" shows the
                // mismatch toast.
                editAppNickName(edt_base.text.toString().trim())
            } else {
                showToastShort("字符不匹配")
            }
        }

    }

    private fun initData() {

    }

    /**
     * This method does not validate its input; the submit handler passes it the checked, trimmed
     * name.
     */
    fun editAppNickName(name: String) {
        NetHelper.getInstance().editName(name, object :
            NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                showToastShort("更新成功")
                // The local copy is written only after the server reports success, so the stored
                // name follows what the server accepted before finish() closes the screen.
                DBHelper.putStringData(DBHelper.KEY_USER_NAME, name)
                finish()
            }

            override fun onError(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
            }

            override fun onFailure(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
            }
        })
    }
}

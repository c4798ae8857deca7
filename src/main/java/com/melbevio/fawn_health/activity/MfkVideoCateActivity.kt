package com.melbevio.fawn_health.activity

import com.melbevio.fawn_health.model.MfkVideoColumnModel

/**
 * 栏目 ("cate": the MfkVideoColumnModel tapped in the video home's header): the column's videos.
 */
class MfkVideoCateActivity : MfkVideoCateNewActivity() {

    override fun initData() {
        val cate = intent.getSerializableExtra("cate") as MfkVideoColumnModel
        setTitleText(cate.name)
        columnId = cate.id
        reload()
    }
}

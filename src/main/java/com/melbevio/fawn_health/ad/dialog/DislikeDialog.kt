package com.melbevio.fawn_health.ad.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract

/**
 * The app's own dislike dialog for an ad: lists the ad's filter words, and a tapped word is
 * reported to the OnDislikeItemClick and closes the dialog.
 */
class DislikeDialog(context: Context, private val words: List<FilterWord>) : TTDislikeDialogAbstract(context) {
    private var onDislikeItemClick: OnDislikeItemClick? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("不感兴趣")
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, words.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            onDislikeItemClick?.onItemClick(words[position])
            dismiss()
        }
        setContentView(list)
    }

    fun setOnDislikeItemClick(onDislikeItemClick: OnDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick
    }

    interface OnDislikeItemClick {
        fun onItemClick(filterWord: FilterWord)
    }
}

/*
 * Shows a paged list of past questions. getList asks for page currentPage of the "cId" and "type"
 * extras, and its callback replaces the list on page 1 or appends to it on later pages before
 * redrawing. Pull-to-refresh goes back to page 1 and load-more moves on a page; getList then
 * resets the footer or marks the end. The inline adapter reads list directly, so list is the only
 * store the rows are drawn from.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.HealthQuestionModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 往期问题: the questions of category "cId" and "type" (1 daily question, 2 rumour), newest first,
 * each with its right answer and the number who took part.
 */
class QuestionListActivity : BaseActivity() {

    /**
     * The next page to ask for, starting at 1; only the refresh and load-more listeners change it.
     */
    var currentPage = 1
    val list: MutableList<HealthQuestionModel> = ArrayList()
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)
        // A type of 2 gets the rumour title. Any other value, including a missing extra, which
        // defaults to 1, gets the question title.
        setTitleText(if (intent.getIntExtra("type", 1) == 2) "往期辟谣" else "往期问题")
        setLeft1Visibility(true)
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = list.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val q = list[position]
                text(holder.itemView, R.id.tv_title, q.issue)
                // A rightAnswer of 1 shows optionOne; every other value, such as 2 or 0, shows
                // optionTwo.
                text(holder.itemView, R.id.tv_content, "正确答案：" + if (q.rightAnswer == 1) q.optionOne else q.optionTwo)
                text(holder.itemView, R.id.tv_time, "${q.date}    ${q.userCount}人已参与")
            }
        }
        refreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getList()
            // Closes the header after 500 ms whether or not the request has returned.
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            getList()
            it.finishLoadMore(500)
        }
        getList()
    }

    private fun text(row: View, id: Int, value: String) {
        row.findViewById<TextView>(id).text = value
    }

    private fun getList() {
        // The page is captured so the callback tests the page this request asked for, even if
        // currentPage has changed before the reply.
        val page = currentPage
        NetHelper.instance.getQuestionListByCateId(intent.getIntExtra("cId", 0), intent.getIntExtra("type", 1), page, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val questions = Gson().fromJson<List<HealthQuestionModel>>(responseInfo.dataArr.toString(), object : TypeToken<List<HealthQuestionModel>>() {}.type)
                if (page == 1) {
                    list.clear()
                    // A fresh first page clears an earlier end-of-data state, so load-more works
                    // again.
                    refreshLayout.setNoMoreData(false)
                }
                // A short page means the end: 7 items of 10 stops loading. Exactly 10 leaves
                // loading open, and the next page may come back empty.
                if (questions.size < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                list.addAll(questions)
                findViewById<RecyclerView>(R.id.rv_list).adapter!!.notifyDataSetChanged()
            }

            // Server errors are ignored, and the list keeps what it had.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }
}

/*
 * Drives the question detail list in three sections: a header for the question itself, one row per
 * doctor answer, then one row per recommended question. getItemViewType assigns sections by
 * offset, and each bind branch subtracts the same offsets to index data or dataRecommend. The
 * header can load one template ad through mTTAdNative and put its view into the header frame once
 * rendering succeeds. Choosing a dislike option clears the frame and reports to
 * mOnAdRemoveListener. Like toggles on answers send a request through NetHelper and change the
 * answer model and its shown count at once, without waiting for the reply.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.DepartDetailActivity
import com.melbevio.fawn_health.activity.DiseaseDetailActivity
import com.melbevio.fawn_health.activity.DoctorInfoActivity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.QADetailActivity
import com.melbevio.fawn_health.ad.dialog.DislikeDialog
import com.melbevio.fawn_health.model.DoctorAnswer
import com.melbevio.fawn_health.model.DoctorModel
import com.melbevio.fawn_health.model.QAModel

/**
 * 问答详情适配器
 */
class QADetailAdapter(
    private val context: Context,
    private val data: List<DoctorAnswer>,
    private val qaModel: QAModel,
    var mTTAdNative: TTAdNative,
    private var dataRecommend: MutableList<QAModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick a
     * layout and holder.
     */
    val TYPE_HEADER = 0
    val TYPE_ITEM = 1
    val TYPE_RECOMMEND = 2

    lateinit var mOnItemListener: (Int) -> Unit
    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    /**
     * Receives the position passed to bindDislike when the user dislikes the header ad. Because it
     * is lateinit, setOnAdRemoveListener must run before any dislike is chosen, or the invoke
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mOnAdRemoveListener: (Int) -> Unit
    fun setOnAdRemoveListener(listener: (Int) -> Unit) {
        mOnAdRemoveListener = listener
    }

    /**
     * Any type other than header or recommendation falls through to the answer layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_qa_detail_header, parent, false)
            holder = HeadViewHolder(view)
        } else if (viewType == TYPE_RECOMMEND) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_qa_recommend_new, parent, false)
            holder = RecommendViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_doctor_answer, parent, false)
            holder = ViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // One header row plus both lists, so 3 answers and 5 recommendations give 9 rows, and
        // empty lists still leave the header.
        return data.size + 1 + dataRecommend.size
    }

    /**
     * With 3 answers, position 0 is the header, positions 1 to 3 are answers, and position 4
     * onward are recommendations.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else if (position > 0 && position < (data.size + 1)) {
            TYPE_ITEM
        } else {
            TYPE_RECOMMEND
        }
    }

    /**
     * Exactly one branch applies, chosen by the holder class that onCreateViewHolder built for the
     * view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeadViewHolder) {
            holder.tv_title.text = qaModel.title
            // Shows the first ten characters of createdAt, or today's date from TimeUtils when
            // createdAt is empty.
            holder.tv_time.text = if (qaModel.createdAt.isNotEmpty())
                qaModel.createdAt.substring(0, 10) else TimeUtils.getNowDate()
            holder.tv_view_count.text = "" + qaModel.viewCount + "人浏览"
            // qaModel.ask must be non-null here, because the !! throws otherwise.
            holder.tv_answer_num.text = "医生问答（${qaModel.ask!!.size}）"
            holder.tv_content.text = "病情描述：" + qaModel.content

            // The ad frame shows only when isShowAd is set; otherwise it is hidden and no ad
            // request is made.
            if (qaModel.isShowAd) {
                holder.layout_ad.visibility = View.VISIBLE
                // Requests a single express ad, asking for a 375 by 300 view and 640 by 320
                // images.
                val adSlot = AdSlot.Builder()
                    .setCodeId("YOUR_AD_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(375f, 300f) //期望模板广告view的size
                    .setImageAcceptedSize(640, 320)
                    .build()

                // Loading is asynchronous. On error the frame is emptied, and on load the first ad
                // gets its listeners before rendering starts. The view enters the frame only
                // later, in onRenderSuccess.
                mTTAdNative.loadNativeExpressAd(adSlot, object :
                    TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String) {
                        holder.layout_ad.removeAllViews()
                    }

                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                        // An empty result leaves the frame as it was.
                        if (ads.size == 0) {
                            return
                        }

                        //模板信息流渲染代码
                        val ad = ads[0]
                        bindAdListener(ad, holder.layout_ad)
                        // Passing false selects the SDK's default dislike popup. The position
                        // given here is the header's, so it is 0.
                        bindDislike(ad, false, holder.layout_ad, context, position)
                        // Rendering starts only after bindAdListener, so onRenderSuccess reaches
                        // the listener that adds the view.
                        ad.render()
                    }
                });
            } else {
                holder.layout_ad.visibility = View.GONE
            }
        }
        if (holder is ViewHolder) {
            // Subtracts one for the header, so position 1 shows data[0].
            val doctorAnswer = data[position - 1]
            // An answer without a doctor is bound too (empty doctor views), so a recycled row
            // keeps nothing of the answer shown before.
            run {
                val doctor = doctorAnswer.doctor ?: DoctorModel()
                Glide.with(context).load(doctor.doctorAvatar).into(holder.iv_head_img)
                holder.tv_doctor_name.text = doctor.doctorName
                holder.tv_doctor_position.text = doctor.position
                holder.tv_hospital.text = doctor.hospital
                holder.tv_content.text = doctorAnswer.content
                holder.cb_zan.text = doctorAnswer.likeCount.toString()
                holder.cb_zan.isChecked = doctorAnswer.isLiked
                // A new listener replaces the old one on each bind. The isPressed check keeps
                // changes made in code from sending a request, such as the isChecked set on a
                // recycled row or the revert below.
                holder.cb_zan.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (holder.cb_zan.isPressed) {
                        // A logged-out user is sent to the login screen and the box is switched
                        // back, so the model and server stay unchanged.
                        if (!BaseInfo.isLogin()) {
                            context.startActivity(Intent(context, LoginActivity::class.java))
                            holder.cb_zan.isChecked = !isChecked
                            return@setOnCheckedChangeListener
                        }
                        if (isChecked) {
                            // Action 1 likes and action 2 unlikes. The count changes locally at
                            // once, so 5 likes show 6 before the server answers.
                            doZan(doctorAnswer.postId.toString(), 1)
                            val doctorAnswer1 = data[position - 1]
                            doctorAnswer1.isLiked = isChecked
                            doctorAnswer1.likeCount = doctorAnswer.likeCount + 1
                            holder.cb_zan.text = doctorAnswer.likeCount.toString()
                        } else {
                            doZan(doctorAnswer.postId.toString(), 2)
                            data[position - 1].isLiked = isChecked
                            doctorAnswer.likeCount = doctorAnswer.likeCount - 1
                            holder.cb_zan.text = doctorAnswer.likeCount.toString()
                        }
                    }
                }
                holder.tv_time.text = if (doctorAnswer.createdAt.isNotEmpty())
                    doctorAnswer.createdAt.substring(0, 10) else TimeUtils.getNowDate()
                // The avatar opens the doctor's page only when the answer has a doctor, passing
                // its uid and page 1.
                holder.iv_head_img.setOnClickListener {
                    if (doctorAnswer.doctor != null) context.startActivity(
                        Intent(context, DoctorInfoActivity::class.java)
                            .putExtra("uid", doctorAnswer.doctor!!.uid).putExtra("page",1))
                }
            }
        }
        if (holder is RecommendViewHolder) {
            val dataPosition = position - 1
            // The recommendation title section shows only on the first recommendation row. With 3
            // answers, position 4 gives dataPosition 3, which is recommendation index 0.
            if (dataPosition - data.size == 0) {
                holder.layout_title.visibility = View.VISIBLE
            } else {
                holder.layout_title.visibility = View.GONE
            }
            // With 3 answers, position 6 gives dataPosition 5 and recommendation index 2.
            val recommend = dataRecommend[dataPosition - data.size]
            holder.tv_question_content.text = recommend.title
            holder.tv_depart_name.text = recommend.departmentName
            // Tapping the department opens its detail screen with its id and name.
            holder.tv_depart_name.setOnClickListener {
                context.startActivity(
                    Intent(context, DepartDetailActivity::class.java)
                        .putExtra("departId", recommend.departmentId)
                        .putExtra("name", recommend.departmentName).putExtra("page",1))
            }
            holder.tv_disease_name.text = recommend.illnessName
            // Tapping the disease opens its detail screen with its id and name.
            holder.tv_disease_name.setOnClickListener {
                context.startActivity(
                    Intent(context, DiseaseDetailActivity::class.java)
                        .putExtra("diseaseId", recommend.illnessId)
                        .putExtra("name", recommend.illnessName).putExtra("page",1))
            }
            // Slots beyond this question's answers stay hidden, and with no answer the count is
            // empty, whatever this recycled view showed before.
            for (img in holder.imgArr) img.visibility = View.GONE
            holder.tv_doctor_num.text = ""
            // The count and avatars are filled only when the question has at least one answer.
            if (recommend.ask != null && recommend.ask!!.isNotEmpty()) {
                holder.tv_doctor_num.text = recommend.ask!!.size.toString()
                // Only as many avatars as there are image slots
                for (i in 0 until minOf(recommend.ask!!.size, holder.imgArr.size)) {
                    holder.imgArr[i].visibility = View.VISIBLE
                    // Each answer shown here must have a doctor, because the !! throws otherwise.
                    val doctor = recommend.ask!![i].doctor!!
                    Glide.with(context).load(doctor.doctorAvatar).into(holder.imgArr[i])
                }
            }
            // Tapping the row opens that recommended question in a new detail screen, passing
            // threadId as a string.
            holder.itemView.setOnClickListener {
                context.startActivity(
                    Intent(context, QADetailActivity::class.java)
                        .putExtra("threadId", recommend.threadId.toString())
                )
            }
        }
    }

    /**
     * Holder for answer rows. Its views are looked up once, when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var iv_head_img: ImageView = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var tv_doctor_name: TextView = itemView.findViewById<TextView>(R.id.tv_doctor_name)
        var tv_doctor_position: TextView = itemView.findViewById<TextView>(R.id.tv_doctor_position)
        var tv_hospital: TextView = itemView.findViewById<TextView>(R.id.tv_hospital)
        var tv_content: TextView = itemView.findViewById<TextView>(R.id.tv_content)
        var tv_time: TextView = itemView.findViewById<TextView>(R.id.tv_time)
        var cb_zan: CheckBox = itemView.findViewById<CheckBox>(R.id.cb_zan)
    }

    /**
     * Holder for the header. layout_ad is the frame that receives the rendered ad view.
     */
    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var tv_title: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        var tv_time: TextView = itemView.findViewById<TextView>(R.id.tv_time)
        var tv_view_count: TextView = itemView.findViewById<TextView>(R.id.tv_view_count)
        var tv_answer_num: TextView = itemView.findViewById<TextView>(R.id.tv_answer_num)
        var tv_content: TextView = itemView.findViewById<TextView>(R.id.tv_content)
        var layout_ad: FrameLayout = itemView.findViewById<FrameLayout>(R.id.layout_ad)
    }

    /**
     * Holder for recommendation rows. imgArr fixes the slot order, so the first answer's doctor
     * fills iv_head1, and there are four slots at most.
     */
    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var tv_question_content: TextView = itemView.findViewById<TextView>(R.id.tv_question_content)
        var tv_depart_name: TextView = itemView.findViewById<TextView>(R.id.tv_depart_name)
        var tv_disease_name: TextView = itemView.findViewById<TextView>(R.id.tv_disease_name)
        var tv_doctor_num: TextView = itemView.findViewById<TextView>(R.id.tv_doctor_num)
        var iv_head1: ImageView = itemView.findViewById<ImageView>(R.id.iv_head1)
        var iv_head2: ImageView = itemView.findViewById<ImageView>(R.id.iv_head2)
        var iv_head3: ImageView = itemView.findViewById<ImageView>(R.id.iv_head3)
        var iv_head4: ImageView = itemView.findViewById<ImageView>(R.id.iv_head4)
        var imgArr = arrayOf(iv_head1, iv_head2, iv_head3, iv_head4)
        var layout_title: View = itemView.findViewById<View>(R.id.layout_title)
    }

    /**
     * Item ids equal positions, so an id names a slot in the list, not a particular answer or
     * question.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Sends a like or unlike for postId. Errors and failures are ignored, so the local toggle
     * already applied stays as it is.
     */
    private fun doZan(postId: String, action: Int) {
        NetHelper.getInstance().doZan(postId, action, object : NetRequestCallBack {
            override fun onError(info: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onSuccess(info: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Feedback is shown only when the context is a BaseActivity and the response
                // carries a task.
                if (context is BaseActivity && responseInfo.task != null) {
                    // A grade rise of at least one opens the level-up dialog, so grade 4 against
                    // originalGrade 3 shows it. Otherwise a toast shows the coins and experience
                    // gained.
                    if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                        context.createLevelUpDialog(responseInfo.task!!.grade.toString())
                    } else {
                        context.showToastShort(
                            "点赞成功 健康币+${responseInfo.task!!.addCoin}经验+${responseInfo.task!!.addExperience}")
                    }
                }
            }

            override fun onFailure(info: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }

    /**
     * 绑定监听器
     * @param ad
     */
    private fun bindAdListener(ad: TTNativeExpressAd, layout: FrameLayout) {
        // Only a successful render does anything. Clicks, shows and render failures are ignored,
        // so a failed render leaves the frame empty.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {}
            override fun onAdShow(view: View?, type: Int) {}
            override fun onRenderFail(view: View?, msg: String?, code: Int) {}
            // Clearing first keeps only one ad view in the frame if a rebound header renders
            // again.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // Show the rendered ad view in the ad container
                layout.removeAllViews()
                layout.addView(view)
            }
        })
    }

    /**
     * With customStyle false, context is cast to BaseActivity, so a different Context throws
     * ClassCastException.
     */
    private fun bindDislike(
        ad: TTNativeExpressAd, customStyle: Boolean,
        layoutAd: FrameLayout, context: Context, dataPosition: Int
    ) {
        // The custom dialog needs the ad's filter words. With none, no dislike handling is
        // attached at all.
        if (customStyle) {
            // 使用自定义样式
            val words: List<FilterWord>? = ad.filterWords
            if (words == null || words.isEmpty()) {
                return
            }
            val dislikeDialog = DislikeDialog(context, words)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    layoutAd.removeAllViews()
                    mOnAdRemoveListener.invoke(dataPosition)
                }
            })
            // Returning here stops the default dislike callback from also being set.
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(
            context as BaseActivity,
            object : com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback {
                // Whatever option is chosen, the ad view is removed and the stored position is
                // reported to the listener.
                override fun onSelected(position: Int, value: String) {
                    layoutAd.removeAllViews()
                    mOnAdRemoveListener.invoke(dataPosition)
                }
                override fun onCancel() {}
                override fun onRefuse() {}
            })
    }
}

/*
 * Fills the header of the category list screen from the first item of a network response.
 * onSuccess reads that item's listType and picks a branch. The "dayAnswer" and "rumor" branches
 * parse "list" into a HealthQuestionModel and fill the question section. The "article" branch
 * parses it into an ArticleModel and fills the article card, and the "banner" branch loads an icon
 * straight from the raw JSON. Each branch shows or hides the shared containers on the activity,
 * fills the text, and attaches click handlers built from this callback and the parsed data. In the
 * question branches, isPlus decides whether the result area or the choice controls are shown.
 */
package com.melbevio.fawn_health.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.utils.TextUtil
import com.base.utils.TimeUtils
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.base.view.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.HealthQuestionModel

import org.xutils.common.util.LogUtil

/**
 * Every view is looked up again through activity.findViewById on each use, so this callback
 * depends on the activity's layout holding all the ids it touches.
 */
class ArticleHeadCallBack(val activity: CenterCateListActivity,
                          val cateId: Int):NetRequestCallBack {

    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        val dataArr = responseInfo.dataArr
        // A null or empty array returns early and leaves the header as it was. Only index 0 is
        // read below.
        if (dataArr==null || dataArr.length()==0) {
            return
        }
        // A listType that matches none of the four names falls to the else branch, which hides
        // both the question and the article sections.
        when(dataArr.getJSONObject(0).optString("listType")){
            "dayAnswer"->{

                activity.findViewById<FrameLayout>(R.id.layout_health_question).visibility=View.VISIBLE
                activity.findViewById<FrameLayout>(R.id.layout_article).visibility=View.GONE
                // The question layout is shared with "rumor", and only this top image and the
                // choice controls tell the two apart.
                Glide.with(activity.activity).load(R.mipmap.bg_question_top).into( activity.findViewById<ImageView>(R.id.iv_top))
                val model = Gson().fromJson<HealthQuestionModel>(dataArr.getJSONObject(0).optJSONObject("list").toString(),HealthQuestionModel::class.java)
                LogUtil.e( model.toString())
                //问题
                val question= model.issue
                // An empty issue skips both issue views, so they keep whatever text and visibility
                // they had before.
                if (question.isNotEmpty()){
                    // Questions of measured length 12 or more are split over two views at the
                    // index from getDivierLength. For example, a returned index of 10 puts
                    // characters 0 to 9 in tv_question_issue_0 and the rest in
                    // tv_question_issue_2.
                    if (TextUtil.getLength(question)>=12){
                        activity.findViewById<TextView>(R.id.tv_question_issue_2).visibility=View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_question_issue_0).visibility=View.VISIBLE
                        val dividerPosition= TextUtil.getDivierLength(question,12)
                        LogUtil.e("dividerPosition=="+dividerPosition)
                        activity.findViewById<TextView>(R.id.tv_question_issue_0).text=question.substring(0,dividerPosition)
                        activity.findViewById<TextView>(R.id.tv_question_issue_2).text=question.substring(dividerPosition,question.length)
                    }else{
                        // Shorter questions use only the first view, and the second view is hidden
                        // so stale text from an earlier split doesn't show.
                        activity.findViewById<TextView>(R.id.tv_question_issue_2).visibility=View.GONE
                        activity.findViewById<TextView>(R.id.tv_question_issue_0).visibility=View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_question_issue_0).text=question
                    }
                }
                activity.findViewById<TextView>(R.id.tv_question_description).text=model.des
                ((model.userCount).toString()+"人已参与").also { activity.findViewById<TextView>(R.id.tv_post_num).text = it }

                // This handler is attached in both states, though the view stays hidden unless
                // isPlus is true.
                activity.findViewById<TextView>(R.id.tv_answer_detail).setOnClickListener(ArticleHeadAnswerDetailClick(this,model))

                // When isPlus is true, the choice area is swapped for the result area and
                // activity.setResult fills it from the model. Otherwise the two choice rows get
                // handlers that carry the same model.
                if (model.isPlus){
                    activity.findViewById<FrameLayout>(R.id.layout_select).visibility=View.GONE
                    activity.findViewById<LinearLayout>(R.id.layout_result).visibility=View.VISIBLE
                    //展示投票结果
                    activity.findViewById<TextView>(R.id.tv_answer_detail).visibility=View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layout_health_bottom).visibility=View.VISIBLE
                    activity.setResult(model)
                }else {
                    activity.findViewById<FrameLayout>(R.id.layout_select).visibility=View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layout_result).visibility=View.GONE
                    //展示   问题列表
                    activity.findViewById<TextView>(R.id.tv_answer_detail).visibility=View.GONE
                    activity.findViewById<LinearLayout>(R.id.layout_choose_01).setOnClickListener(ArticleHeadChooseOneClick(this,model))
                    activity.findViewById<LinearLayout>(R.id.layout_choose_02).setOnClickListener(ArticleHeadChooseTwoClick(this,model))
                }
                // The recent link is wired whatever the value of isPlus.
                activity.findViewById<TextView>(R.id.tv_recent)!!.setOnClickListener(ArticleHeadRecentClick(this,model))
            }
            "rumor"->{
                activity.findViewById<FrameLayout>(R.id.layout_health_question).visibility=View.VISIBLE
                activity.findViewById<FrameLayout>(R.id.layout_article).visibility=View.GONE
                Glide.with(activity.activity).load(R.mipmap.bg_rumor_top).into( activity.findViewById<ImageView>(R.id.iv_top))

                // The model is parsed the same way as in "dayAnswer", so both branches read the
                // same field names from "list".
                val model = Gson().fromJson<HealthQuestionModel>(dataArr.getJSONObject(0).optJSONObject("list").toString(),HealthQuestionModel::class.java)
                LogUtil.e( model.toString())
                //问题
                val question= model.issue
                if (question.isNotEmpty()){
                    if (TextUtil.getLength(question)>=12){
                            activity.findViewById<TextView>(R.id.tv_question_issue_2).visibility=View.VISIBLE
                            activity.findViewById<TextView>(R.id.tv_question_issue_0).visibility=View.VISIBLE

                        val dividerPosition= TextUtil.getDivierLength(question,12)
                        LogUtil.e("dividerPosition=="+dividerPosition)
                        activity.findViewById<TextView>(R.id.tv_question_issue_0).text=question.substring(0,dividerPosition)
                        activity.findViewById<TextView>(R.id.tv_question_issue_2).text=question.substring(dividerPosition,question.length)

                    }else{
                        activity.findViewById<TextView>(R.id.tv_question_issue_2).visibility=View.GONE
                        activity.findViewById<TextView>(R.id.tv_question_issue_0).visibility=View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_question_issue_0).text=question
                    }
                }
                activity.findViewById<TextView>(R.id.tv_question_description).text=model.des
                ((model.userCount).toString()+"人已参与").also { activity.findViewById<TextView>(R.id.tv_post_num).text = it }

                // This matches the "dayAnswer" logic but uses layout_rumor_select and its two
                // buttons instead of layout_select and its rows.
                if (model.isPlus){
                    activity.findViewById<LinearLayout>(R.id.layout_rumor_select).visibility=View.GONE
                    activity.findViewById<LinearLayout>(R.id.layout_result).visibility=View.VISIBLE
                    //展示投票结果
                    activity.findViewById<TextView>(R.id.tv_answer_detail).visibility=View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layout_health_bottom).visibility=View.VISIBLE
                    activity.setResult(model)
                }else {
                    activity.findViewById<LinearLayout>(R.id.layout_rumor_select).visibility=View.VISIBLE
                    // Unlike "dayAnswer", this branch also hides layout_health_bottom when isPlus
                    // is false.
                    activity.findViewById<LinearLayout>(R.id.layout_health_bottom).visibility=View.GONE
                    activity.findViewById<LinearLayout>(R.id.layout_result).visibility=View.GONE
                    //展示   问题列表
                    activity.findViewById<TextView>(R.id.tv_answer_detail).visibility=View.GONE
                    activity.findViewById<View>(R.id.btn_rumor_left).setOnClickListener(ArticleHeadChooseOneClick(this,model))
                    activity.findViewById<View>(R.id.btn_rumor_right).setOnClickListener(ArticleHeadChooseTwoClick(this,model))
                }
                // Here the answer-detail handler is set after the isPlus split. Listener order has
                // no effect because each view gets a single listener.
                activity.findViewById<TextView>(R.id.tv_answer_detail).setOnClickListener(ArticleHeadAnswerDetailClick(this,model))
                activity.findViewById<TextView>(R.id.tv_recent)!!.setOnClickListener(ArticleHeadRecentClick(this,model))

            }
            "article"->{
                activity.findViewById<FrameLayout>(R.id.layout_health_question).visibility= View.GONE
                activity.findViewById<FrameLayout>(R.id.layout_article).visibility=View.VISIBLE
                val model = Gson().fromJson<ArticleModel>(dataArr.getJSONObject(0).optJSONObject("list").toString(),ArticleModel::class.java)
                activity.findViewById<TextView>(R.id.tv_title).text=model.title
                activity.findViewById<TextView>(R.id.tv_article_content).text=model.content
                // The date parts come from fixed character offsets in getNowDate: 0–3 for the
                // year, 5–6 for the month and 8–9 for the day.
                activity.findViewById<TextView>(R.id.tv_year).text=TimeUtils.getNowDate().subSequence(0,4)
                activity.findViewById<TextView>(R.id.tv_day).text=TimeUtils.getNowDate().subSequence(8,10)
                val monthitem= arrayListOf("JAN","FEB","MAR","APR ","MAY","JUN","JUL","AUG","SEPT","OCT","NOV","DEC")
                // The two-digit month is turned into an index by subtracting one. For example,
                // "03" becomes 3, then index 2, which gives "MAR".
                activity.findViewById<TextView>(R.id.tv_month).text= monthitem[ TimeUtils.getNowDate().subSequence(5,7).toString().toInt()-1]
                // Only the first URL is loaded. With a null or empty list, iv_article keeps its
                // earlier image.
                if (!model.imgUrls.isNullOrEmpty()) {
                    Glide.with(activity.activity).load(model.imgUrls!![0]).into(activity.findViewById<RoundedImageView>(R.id.iv_article))
                }
                // The whole article card is the click target, and its handler gets the parsed
                // ArticleModel.
                activity.findViewById<FrameLayout>(R.id.layout_article).setOnClickListener(ArticleHeadArticleClick(this,model))
            }
            "banner"->{
                activity.findViewById<FrameLayout>(R.id.layout_health_question).visibility= View.GONE
                activity.findViewById<FrameLayout>(R.id.layout_article).visibility=View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_banner).visibility=View.VISIBLE
                // The banner's "list" is never parsed into a model; only its icon field is read.
                Glide.with(activity.activity!!).load(dataArr.getJSONObject(0).optJSONObject("list").optString("icon")).into(activity.findViewById<ImageView>(R.id.iv_banner))
                // The click handler receives the whole array, not the parsed item.
                activity.findViewById<ImageView>(R.id.iv_banner).setOnClickListener(ArticleHeadBannerClick(this,dataArr))
            }
            else->{
                // layout_banner is not changed here, so it keeps the visibility set by an earlier
                // response.
                activity.findViewById<FrameLayout>(R.id.layout_health_question).visibility= View.GONE
                activity.findViewById<FrameLayout>(R.id.layout_article).visibility=View.GONE
            }
        }


    }

    /**
     * onFailure and onError do nothing, so the header keeps its previous contents after a failed
     * or erroring request.
     */
    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
    }


}

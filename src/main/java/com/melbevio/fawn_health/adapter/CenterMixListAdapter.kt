/*
 * Drives a scrolling screen made of one header row followed by one row per CenterMixCategoryModel
 * section. getItemCount and getItemViewType map adapter position 0 to the header and every later
 * position p to data[p-1], choosing a row type from that section's listType string.
 * onCreateViewHolder inflates a layout for the type, and onBindViewHolder fills the header
 * (category grid, banner, step card) or one of five section layouts that show up to three entries
 * each. Taps open detail, list or login activities through the shared context, while video and
 * course taps are reported to the listener set through setOnItemListener, which must be set before
 * any such tap.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.utils.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.CenterCateListActivity
import com.melbevio.fawn_health.activity.DepartDetailActivity
import com.melbevio.fawn_health.activity.DiseaseDetailActivity
import com.melbevio.fawn_health.activity.HotMore2Activity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.MfkVideoCateNewActivity
import com.melbevio.fawn_health.activity.MfkVideoDetailActivity
import com.melbevio.fawn_health.activity.QACateNewActivity
import com.melbevio.fawn_health.activity.QADetailActivity
import com.melbevio.fawn_health.activity.StepsRankActivity
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CateModel
import com.melbevio.fawn_health.model.CenterMixCategoryModel
import com.melbevio.fawn_health.model.CourseModel
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.model.QAModel
import com.melbevio.fawn_health.model.SquareHotModel
import com.melbevio.fawn_health.model.UserStepModel
import com.melbevio.fawn_health.model.VideoModel
import com.melbevio.fawn_health.utils.encodeNum
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.io.Serializable
import org.xutils.common.util.LogUtil

/**
 * Adapter holding read-only inputs: cateList feeds the header's category grid, bannerList feeds
 * the header banner, userStepModel decides whether the step card shows, and data supplies one
 * section per row after the header. None of these lists are copied or changed here, so a caller
 * that changes data must notify the adapter itself for counts and types to stay consistent.
 */
class CenterMixListAdapter(private val context: Context, private var userStepModel: UserStepModel, private val cateList:List<CateModel>,private val data:List<CenterMixCategoryModel>,private val bannerList:List<SquareHotModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type constants are compared by value in onCreateViewHolder and returned by
     * getItemViewType, so the two methods must agree on them; changing a value in one place
     * changes which layout and holder a row gets.
     */
    val TYPE_HEADER = 0           //表示banner头

    /**
     * Article sections (listType "article") use this type, with ArticleViewHolder and
     * item_center_article.
     */
    val TYPE_ITEM_ARTICLE = 1
    /**
     * Fallback type for any listType not matched in getItemViewType; onCreateViewHolder has no
     * branch of its own for it and sends it to the final else, which builds an
     * ItemViewCourseHolder.
     */
    val TYPE_ITEM_COURSE = 2
    /**
     * Used for listType "video"; shares the item_center_course layout with the fallback type but
     * binds through ItemViewHolder, so its entries are read as VideoModel rather than CourseModel.
     */
    val TYPE_ITEM_COURSE_VIDEO = 3
    /**
     * Used for listType "mfkVideo", bound through MfkVideoViewHolder.
     */
    val TYPE_ITEM_MFK_VIDEO = 4
    /**
     * Used for listType "mfkAsk", bound through QAViewHolder.
     */
    val TYPE_ITEM_QA = 5

    /**
     * Holds the category grid adapter made during the most recent header bind; each header bind
     * replaces it with a fresh CenterCateAdapter, so any reference kept from an earlier bind
     * points at an adapter no longer attached to the grid.
     */
    var cateAdapter: CenterCateAdapter?=null
    /**
     * Receives the threadId of a tapped entry in video sections (ItemViewHolder) and course
     * sections (ItemViewCourseHolder). It is lateinit, so a tap on such an entry before
     * setOnItemListener has been called throws UninitializedPropertyAccessException at click time,
     * not at bind time.
     */
    lateinit var mOnItemListener:((Int)->Unit)
    /**
     * Stores the callback used by the video and course click listeners; the listeners read the
     * field when clicked, so setting it after binding still takes effect for rows already on
     * screen.
     */
    fun setOnItemListener(listener: (Int)->Unit) {
        this.mOnItemListener = listener
    }
    /**
     * Inflates a row layout for the given type without attaching it to the parent, as RecyclerView
     * requires. Header, article, "video", QA and mfkVideo types each have their own branch; every
     * other value, including TYPE_ITEM_COURSE, reaches the final else.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_center_header, parent,
                    false
                )
            return HeaderViewHolder(view)
        }else if (viewType == TYPE_ITEM_ARTICLE) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_center_article, parent,
                    false
                )
            return ArticleViewHolder(view)
        }else if (viewType == TYPE_ITEM_COURSE_VIDEO) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_center_course, parent,
                    false
                )
            return ItemViewHolder(view)
        }else if (viewType == TYPE_ITEM_QA) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_center_qa, parent,
                    false
                )
            return QAViewHolder(view)
        }else if (viewType == TYPE_ITEM_MFK_VIDEO) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_center_mfk_video, parent,
                    false
                )
            return MfkVideoViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_center_course, parent,
                    false
                )
            return ItemViewCourseHolder(view)
        }
    }

    /**
     * Binds a row by checking the holder's class in turn; each holder is an instance of exactly
     * one of the checked classes, so exactly one block runs. Every block except the header reads
     * data[position-1], because position 0 is taken by the header.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header row is rebuilt from scratch on every bind: new category and banner adapters,
        // a new indicator and a new click listener, so rebinding (for example after
        // notifyItemChanged(0)) resets the banner to fresh state.
        if (holder is HeaderViewHolder) {

            cateAdapter= CenterCateAdapter(context,cateList)
            // The banner adapter is handed the full bannerList; an empty list yields a banner with
            // no pages.
            val bannerAdapter=NoAdBannerCornerTopAdapter(bannerList,context)
            // A new CircleIndicator is made per bind; the selected dot is coloured with the white
            // colour resource on the next line.
            val indicator= CircleIndicator(context)
            holder.banner.setIndicator(indicator)
            holder.banner.setIndicatorSelectedColorRes(R.color.white)
            holder.banner.setAdapter(bannerAdapter)
            // Category grid lays items out four per row, vertically; for example eight categories
            // fill two rows and nine spill a single item onto a third.
            holder.rv_cate.layoutManager= GridLayoutManager(context,4,GridLayoutManager.VERTICAL,false)
            holder.rv_cate.adapter=cateAdapter
            // The callback receives a grid position. Position 7 opens QACateNewActivity and
            // position 3 opens MfkVideoCateNewActivity, both without extras; every other position
            // opens CenterCateListActivity with that category's data, so these two positions are
            // tied to the order of cateList.
            cateAdapter!!.setOnItemListener {
                if (it==7){
                    context.startActivity(Intent(context,QACateNewActivity::class.java))
                }else if (it==3){
                    context.startActivity(Intent(context,MfkVideoCateNewActivity::class.java))
                }else{
                    // Passes the category's id and name plus its nested list as the "headList"
                    // extra; the list is cast to Serializable, so it must be a serializable list
                    // type at runtime or the cast throws when the item is tapped.
                    context.startActivity(Intent(context,CenterCateListActivity::class.java).putExtra("cate_id",cateList[it].id).putExtra("cate_name",cateList[it].name).putExtra("headList",cateList[it].list as Serializable))
                }
            }
            // Logs the whole step model each time the header is bound.
            LogUtil.e("userStep="+userStepModel)
            // The step card needs both a non-zero uid in userStepModel and a logged-in state from
            // BaseInfo; if either fails, the card is hidden and its text views are not updated.
            if (userStepModel.uid!=0&& BaseInfo.isLogin()){
                // Even with a valid user, the card shows only when BaseInfo.getDeviceBrand()
                // exactly equals one of two brand strings; the comparison is case-sensitive, so
                // any other spelling hides the card.
                if (BaseInfo.getDeviceBrand()=="HUAWEI"||BaseInfo.getDeviceBrand()=="HONOR"){
                    holder.layout_step.visibility=View.VISIBLE
                    // Walk count and ranking are converted to strings as they are; the ranking
                    // gets a fixed text prefix, so a ranking of 12 shows as that prefix followed
                    // by 12.
                    holder.tv_step_num.text=userStepModel.walkCount.toString()
                    holder.tv_step_rank.text="第"+userStepModel.ranking
                }else{
                    holder.layout_step.visibility=View.GONE
                }
            }else{
                holder.layout_step.visibility=View.GONE
            }

            // Login state is checked again when the card is tapped, not only at bind time: a user
            // who logged out after binding is sent to LoginActivity, otherwise StepsRankActivity
            // opens.
            holder.layout_step.setOnClickListener {
                if (!BaseInfo.isLogin()){
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }else{
                    context.startActivity(
                        Intent(
                            context,
                            StepsRankActivity::class.java
                        )
                    )
                }
            }
        }
        // Binds a "video" section. The section icon, the "more" link and up to three entries come
        // from data[position-1]; entries are VideoModel objects and taps go to mOnItemListener
        // rather than opening an activity here.
        if (holder is ItemViewHolder) {
            // Position 0 is the header, so for example adapter position 3 binds data[2].
            val model=data[position-1]
            // Section icon is loaded with DiskCacheStrategy.ALL, letting Glide keep both the
            // source image and the resized result on disk.
            Glide.with(context).load(model.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_title)
            // The "more" link copies the section's coverUrl (into icon), type, name and id into a
            // new SquareHotModel and sends it as the "hot" extra to HotMore2Activity; the same
            // mapping is repeated for every section type below.
            holder.v_more.setOnClickListener {
                val hotModel= SquareHotModel()
                hotModel.icon=model.coverUrl
                hotModel.type=model.type
                hotModel.name=model.name
                hotModel.id=model.id
                context.startActivity(Intent(context,HotMore2Activity::class.java).putExtra("hot",hotModel ))
            }
            // Empty or null entry lists hide the whole content area and both divider lines instead
            // of leaving stale entries from a recycled holder on screen.
            if (model.list!=null&&!model.list!!.isEmpty()){
                holder.layout_content.visibility=View.VISIBLE
                // Walks every entry, but the when below only handles indices 0, 1 and 2, so a
                // section with five entries still shows only the first three.
                for(i in 0 until model.list!!.size){
                    // Every entry in a "video" section must be a VideoModel; an entry of any other
                    // class makes this cast throw ClassCastException during binding.
                    val videoModel=model.list!![i] as VideoModel
                    if (videoModel is VideoModel){
                        // Each branch sets all five visibilities, and branches run in index order,
                        // so the highest index reached decides the final layout. Example: a list
                        // of two entries runs branch 0 then branch 1, leaving slots 1 and 2
                        // visible, slot 3 gone, the first divider visible and the second gone.
                        when(i){
                            0->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.GONE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.GONE
                                holder.layout_03.visibility=View.GONE
                                // playTime is converted with toInt() before formatting, so any
                                // fractional part is dropped before TimeUtils.timeConversion
                                // builds the duration text.
                                holder.tv_video_tip_01.text=TimeUtils.timeConversion(videoModel.playTime.toInt())
                                // The listener captures this entry's threadId at bind time, so a
                                // later tap reports the entry that was bound, even if the list
                                // changes afterwards without a rebind.
                                holder.layout_01.setOnClickListener {
                                    mOnItemListener.invoke(videoModel.threadId)
                                }
                                // Cover is loaded asynchronously by Glide with its default
                                // caching, unlike the section icon above.
                                Glide.with(context).load(videoModel.coverUrl).into(holder.iv_cover_01)
                                holder.tv_title_01.text=videoModel.title
                                holder.tv_description_01.text=videoModel.videoName
                            }
                            // Second entry: shows the first divider and keeps the third slot and
                            // second divider hidden until a third entry exists.
                            1->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.GONE
                                holder.tv_video_tip_02.text=TimeUtils.timeConversion(videoModel.playTime.toInt())
                                holder.layout_02.setOnClickListener {
                                    mOnItemListener.invoke(videoModel.threadId)
                                }
                                Glide.with(context).load(videoModel.coverUrl).into(holder.iv_cover_02)
                                holder.tv_title_02.text=videoModel.title
                                holder.tv_description_02.text=videoModel.videoName
                            }
                            // Third entry: every slot and both dividers become visible.
                            2->{
                                holder.v_line_02.visibility=View.VISIBLE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.VISIBLE
                                holder.tv_video_tip_03.text=TimeUtils.timeConversion(videoModel.playTime.toInt())
                                holder.layout_03.setOnClickListener {
                                    mOnItemListener.invoke(videoModel.threadId)
                                }
                                Glide.with(context).load(videoModel.coverUrl).into(holder.iv_cover_03)
                                holder.tv_title_03.text=videoModel.title
                                holder.tv_description_03.text=videoModel.videoName
                            }
                        }
                    }

                }
            }else{
                // Hiding both dividers here matters because a recycled holder may still have them
                // visible from a section with two or three entries.
                holder.layout_content.visibility=View.GONE
                holder.v_line_02.visibility=View.GONE
                holder.v_line_01.visibility=View.GONE
            }
        }
        // Binds a course section, used for any listType not matched in getItemViewType. It mirrors
        // the "video" block but reads CourseModel entries and formats a time value from andTime
        // instead of a play duration.
        if (holder is ItemViewCourseHolder) {
            val model=data[position-1]
            Glide.with(context).load(model.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_title)
            holder.v_more.setOnClickListener {
                val hotModel= SquareHotModel()
                hotModel.icon=model.coverUrl
                hotModel.type=model.type
                hotModel.name=model.name
                hotModel.id=model.id
                context.startActivity(Intent(context,HotMore2Activity::class.java).putExtra("hot",hotModel ))
            }
            if (model.list!=null&&!model.list!!.isEmpty()){
                holder.layout_content.visibility=View.VISIBLE
                for(i in 0 until model.list!!.size){
                    // Entries must be CourseModel instances; any other class throws here during
                    // binding, before anything in this slot is set.
                    val courseModel=model.list!![i] as CourseModel
                    if (courseModel is CourseModel){
                        when(i){
                            0->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.GONE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.GONE
                                holder.layout_03.visibility=View.GONE
                                // The tip text comes from TimeUtils.getShortTimeStr(andTime), not
                                // from a duration, so course rows show a time string where video
                                // rows show a length.
                                holder.tv_video_tip_01.text=TimeUtils.getShortTimeStr(courseModel.andTime)
                                // Taps report the course's threadId to mOnItemListener, the same
                                // callback that video sections use, so the receiver cannot tell
                                // the two section types apart from the argument alone.
                                holder.layout_01.setOnClickListener {
                                    mOnItemListener.invoke(courseModel.threadId)
                                }
                                Glide.with(context).load(courseModel.coverUrl).into(holder.iv_cover_01)
                                holder.tv_title_01.text=courseModel.title
                                holder.tv_description_01.text=courseModel.courseDes
                            }
                            // Second course entry: same visibility pattern as in the video block,
                            // with the first divider shown between slots one and two.
                            1->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.GONE
                                Glide.with(context).load(courseModel.coverUrl).into(holder.iv_cover_02)
                                holder.tv_video_tip_02.text=TimeUtils.getShortTimeStr(courseModel.andTime)
                                holder.layout_02.setOnClickListener {
                                    mOnItemListener.invoke(courseModel.threadId)
                                }
                                holder.tv_title_02.text=courseModel.title
                                holder.tv_description_02.text=courseModel.courseDes
                            }
                            // Third course entry: all three slots and both dividers visible.
                            2->{
                                holder.v_line_02.visibility=View.VISIBLE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.VISIBLE
                                holder.tv_video_tip_03.text=TimeUtils.getShortTimeStr(courseModel.andTime)
                                holder.layout_03.setOnClickListener {
                                    mOnItemListener.invoke(courseModel.threadId)
                                }
                                Glide.with(context).load(courseModel.coverUrl).into(holder.iv_cover_03)
                                holder.tv_title_03.text=courseModel.title
                                holder.tv_description_03.text=courseModel.courseDes
                            }
                        }
                    }

                }
            }else{
                // With no entries the section keeps only its icon and "more" link; slots and
                // dividers are hidden.
                holder.layout_content.visibility=View.GONE
                holder.v_line_02.visibility=View.GONE
                holder.v_line_01.visibility=View.GONE
            }
        }
        // Binds an article section. Entries are ArticleModel objects; each visible slot shows
        // title, a date, a view count and the first image, and tapping a slot opens
        // ArticleDetailActivity directly rather than going through mOnItemListener.
        if (holder is ArticleViewHolder) {
            val model=data[position-1]
            Glide.with(context).load(model.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_title)
            holder.v_more.setOnClickListener {
                val hotModel= SquareHotModel()
                hotModel.icon=model.coverUrl
                hotModel.type=model.type
                hotModel.name=model.name
                hotModel.id=model.id
                context.startActivity(Intent(context,HotMore2Activity::class.java).putExtra("hot",hotModel ))
            }
            if (model.list!=null&&!model.list!!.isEmpty()){
                holder.layout_content.visibility=View.VISIBLE
                for(i in 0 until model.list!!.size){
                    // Every entry must be an ArticleModel or this cast throws during binding.
                    val articleModel=model.list!![i] as ArticleModel
                    // Logs each bound article; this runs for every entry in the list, including
                    // entries past the third that are never shown.
                    LogUtil.e("article=="+articleModel.toString())
                    if (articleModel is ArticleModel){
                        when(i){
                            0->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.GONE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.GONE
                                holder.layout_03.visibility=View.GONE
                                // The article itself travels as the "article" extra; the
                                // Serializable cast requires ArticleModel to implement
                                // Serializable at runtime, otherwise the tap throws.
                                holder.layout_01.setOnClickListener {
                                    context.startActivity(Intent(context,ArticleDetailActivity::class.java).putExtra("article",articleModel as Serializable))
                                }
                                holder.tv_title_01.text=articleModel.title
                                // An empty createdAt falls back to today's date from
                                // TimeUtils.getNowDate(); otherwise the first ten characters are
                                // shown, so a non-empty createdAt must be at least ten characters
                                // long or substring throws.
                                holder.tv_time_01.text = if (articleModel.createdAt.isEmpty()) TimeUtils.getNowDate() else articleModel.createdAt.substring(0, 10)
                                // The count is shown as a plain integer followed by a fixed text
                                // suffix, for example 250 becomes "250" plus that suffix, with no
                                // abbreviation of large numbers.
                                holder.tv_view_count_01.text=articleModel.viewCount.toString()+"人浏览"
                                // imgUrls must be non-null (the !! throws otherwise); when it is
                                // empty no image is loaded and the slot keeps whatever image the
                                // recycled view last held. Only the first URL is used.
                                if (articleModel.imgUrls!!.isNotEmpty()) {
                                    Glide.with(context).load(articleModel.imgUrls!![0]).into(holder.iv_cover_01)
                                }
                            }
                            // Second article entry: same date, count and image rules as the first
                            // slot, written to the _02 views.
                            1->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.GONE
                                holder.layout_02.setOnClickListener {
                                    context.startActivity(Intent(context,ArticleDetailActivity::class.java).putExtra("article",articleModel as Serializable))
                                }
                                holder.tv_title_02.text=articleModel.title
                                holder.tv_time_02.text = if (articleModel.createdAt.isEmpty()) TimeUtils.getNowDate() else articleModel.createdAt.substring(0, 10)
                                holder.tv_view_count_02.text=articleModel.viewCount.toString()+"人浏览"
                                if (articleModel.imgUrls!!.isNotEmpty()) {
                                    Glide.with(context).load(articleModel.imgUrls!![0]).into(holder.iv_cover_02)
                                }
                            }
                            // Third article entry: all three slots and both dividers visible.
                            2->{
                                holder.v_line_02.visibility=View.VISIBLE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.VISIBLE
                                holder.layout_03.setOnClickListener {
                                    context.startActivity(Intent(context,ArticleDetailActivity::class.java).putExtra("article",articleModel as Serializable))
                                }
                                holder.tv_title_03.text=articleModel.title
                                holder.tv_time_03.text = if (articleModel.createdAt.isEmpty()) TimeUtils.getNowDate() else articleModel.createdAt.substring(0, 10)
                                holder.tv_view_count_03.text=articleModel.viewCount.toString()+"人浏览"
                                if (articleModel.imgUrls!!.isNotEmpty()) {
                                    Glide.with(context).load(articleModel.imgUrls!![0]).into(holder.iv_cover_03)
                                }
                            }
                        }
                    }

                }
            }else{
                // No articles: content and dividers are hidden so recycled rows do not show old
                // entries.
                holder.layout_content.visibility=View.GONE
                holder.v_line_02.visibility=View.GONE
                holder.v_line_01.visibility=View.GONE
            }
        }
        // Binds a question-and-answer section. Each visible slot shows the question title and,
        // when the entry has at least one answer, details of the first answer, its doctor, and
        // tappable department and disease labels.
        if (holder is QAViewHolder) {
            val model=data[position-1]
            Glide.with(context).load(model.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_title)
            holder.v_more.setOnClickListener {
                val hotModel= SquareHotModel()
                hotModel.icon=model.coverUrl
                hotModel.type=model.type
                hotModel.name=model.name
                hotModel.id=model.id
                context.startActivity(Intent(context,HotMore2Activity::class.java).putExtra("hot",hotModel ))
            }
            if (model.list!=null&&!model.list!!.isEmpty()){
                holder.layout_content.visibility=View.VISIBLE
                for(i in 0 until model.list!!.size){
                    // Every entry must be a QAModel or the cast throws during binding.
                    val qaModel=model.list!![i] as QAModel
                    LogUtil.e("article=="+qaModel.toString())
                    if (qaModel is QAModel){
                        when(i){
                            0->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.GONE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.GONE
                                holder.layout_03.visibility=View.GONE
                                holder.layout_01.setOnClickListener {
                                    // threadId is converted to a String before being put in the
                                    // intent, so QADetailActivity receives a String extra named
                                    // "threadId", not a number.
                                    context.startActivity(Intent(context,QADetailActivity::class.java).putExtra("threadId",qaModel.threadId.toString()))
                                }
                                holder.tv_question_content_01.text=qaModel.title
                                // Only the first element of ask is shown. When ask is null or
                                // empty, none of the answer, doctor, department or disease views
                                // in this slot are written, so they keep whatever the view held
                                // before.
                                if (qaModel.ask!=null&&!qaModel.ask!!.isEmpty()){

                                    // No doctor on the first answer swaps the avatar for the
                                    // iv_answer image; with a doctor the avatar is loaded and
                                    // name, position and hospital are filled. In the no-doctor
                                    // case the name, position and hospital texts are not cleared.
                                    if (qaModel.ask!![0].doctor==null){
                                        holder.iv_answer_01.visibility=View.VISIBLE
                                        holder.iv_head_01.visibility=View.GONE
                                    }else{
                                        holder.iv_answer_01.visibility=View.GONE
                                        holder.iv_head_01.visibility=View.VISIBLE
                                        Glide.with(context).load(qaModel.ask!![0].doctor!!.doctorAvatar).into(holder.iv_head_01)
                                        holder.tv_doctor_name_01.text=qaModel.ask!![0].doctor!!.doctorName
                                        holder.tv_doctor_position_01.text=qaModel.ask!![0].doctor!!.position
                                        holder.tv_hospital_01.text=qaModel.ask!![0].doctor!!.hospital
                                    }
                                    // The answer text is set in both doctor cases, after the
                                    // avatar swap.
                                    holder.tv_answer_content_01.text=qaModel.ask!![0].content

                                    // A null or empty department name hides the label; otherwise
                                    // it shows the name and opens DepartDetailActivity with the
                                    // id, the name and a "page" extra of 1.
                                    if (qaModel.departmentName.isNullOrEmpty()){
                                        holder.tv_depart_name_01.visibility=View.GONE
                                    }else{
                                        holder.tv_depart_name_01.visibility=View.VISIBLE
                                        holder.tv_depart_name_01.text=qaModel.departmentName
                                        holder.tv_depart_name_01.setOnClickListener {
                                            context.startActivity(Intent(context,DepartDetailActivity::class.java)
                                                .putExtra("departId",qaModel.departmentId)
                                                .putExtra("name",qaModel.departmentName)
                                                .putExtra("page",1)
                                            )
                                        }
                                    }

                                    // Disease label follows the same rule: hidden when illnessName
                                    // is null or empty, otherwise it opens DiseaseDetailActivity
                                    // with the illness id, its name and "page" 1.
                                    if (qaModel.illnessName.isNullOrEmpty()){
                                        holder.tv_disease_name_01.visibility=View.GONE
                                    }else{
                                        holder.tv_disease_name_01.visibility=View.VISIBLE
                                        holder.tv_disease_name_01.text=qaModel.illnessName
                                        holder.tv_disease_name_01.setOnClickListener {
                                            context.startActivity(Intent(context,DiseaseDetailActivity::class.java)
                                                .putExtra("diseaseId",qaModel.illnessId)
                                                .putExtra("name",qaModel.illnessName)
                                                .putExtra("page",1)
                                            )
                                        }
                                    }


                                }




                            }
                            // Second QA entry: same answer, doctor and label rules as the first
                            // slot, written to the _02 views, with the first divider shown.
                            1->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.GONE
                                holder.layout_02.setOnClickListener {
                                    context.startActivity(Intent(context,QADetailActivity::class.java).putExtra("threadId",qaModel.threadId.toString()))
                                }
                                holder.tv_question_content_02.text=qaModel.title
                                // Uses isNotEmpty where the first slot uses !isEmpty; both
                                // conditions accept the same lists.
                                if (qaModel.ask!=null&&qaModel.ask!!.isNotEmpty()){
                                    if (qaModel.ask!![0].doctor==null){
                                        holder.iv_answer_02.visibility=View.VISIBLE
                                        holder.iv_head_02.visibility=View.GONE
                                    }else{
                                        holder.iv_answer_02.visibility=View.GONE
                                        holder.iv_head_02.visibility=View.VISIBLE
                                        Glide.with(context).load(qaModel.ask!![0].doctor!!.doctorAvatar).into(holder.iv_head_02)
                                        holder.tv_doctor_name_02.text=qaModel.ask!![0].doctor!!.doctorName
                                        holder.tv_doctor_position_02.text=qaModel.ask!![0].doctor!!.position
                                        holder.tv_hospital_02.text=qaModel.ask!![0].doctor!!.hospital
                                    }
                                    holder.tv_answer_content_02.text=qaModel.ask!![0].content

                                    if (qaModel.departmentName.isNullOrEmpty()){
                                        holder.tv_depart_name_02.visibility=View.GONE
                                    }else{
                                        holder.tv_depart_name_02.visibility=View.VISIBLE
                                        holder.tv_depart_name_02.text=qaModel.departmentName
                                        holder.tv_depart_name_02.setOnClickListener {
                                            context.startActivity(Intent(context,DepartDetailActivity::class.java)
                                                .putExtra("departId",qaModel.departmentId)
                                                .putExtra("name",qaModel.departmentName)
                                                .putExtra("page",1)
                                            )
                                        }
                                    }

                                    if (qaModel.illnessName.isNullOrEmpty()){
                                        holder.tv_disease_name_02.visibility=View.GONE
                                    }else{
                                        holder.tv_disease_name_02.visibility=View.VISIBLE
                                        holder.tv_disease_name_02.text=qaModel.illnessName
                                        holder.tv_disease_name_02.setOnClickListener {
                                            context.startActivity(Intent(context,DiseaseDetailActivity::class.java)
                                                .putExtra("diseaseId",qaModel.illnessId)
                                                .putExtra("name",qaModel.illnessName)
                                                .putExtra("page",1)
                                            )
                                        }
                                    }
                                }

                            }
                            // Third QA entry: all slots and both dividers visible, answer details
                            // written to the _03 views under the same rules.
                            2->{
                                holder.v_line_02.visibility=View.VISIBLE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.VISIBLE
                                holder.layout_03.setOnClickListener {
                                    context.startActivity(Intent(context,QADetailActivity::class.java).putExtra("threadId",qaModel.threadId.toString()))
                                }
                                holder.tv_question_content_03.text=qaModel.title
                                if (qaModel.ask!=null&&qaModel.ask!!.isNotEmpty()){
                                    if (qaModel.ask!![0].doctor==null){
                                        holder.iv_answer_03.visibility=View.VISIBLE
                                        holder.iv_head_03.visibility=View.GONE
                                    }else{
                                        holder.iv_answer_03.visibility=View.GONE
                                        holder.iv_head_03.visibility=View.VISIBLE
                                        Glide.with(context).load(qaModel.ask!![0].doctor!!.doctorAvatar).into(holder.iv_head_03)
                                        holder.tv_doctor_name_03.text=qaModel.ask!![0].doctor!!.doctorName
                                        holder.tv_doctor_position_03.text=qaModel.ask!![0].doctor!!.position
                                        holder.tv_hospital_03.text=qaModel.ask!![0].doctor!!.hospital
                                    }
                                    holder.tv_answer_content_03.text=qaModel.ask!![0].content


                                    if (qaModel.departmentName.isNullOrEmpty()){
                                        holder.tv_depart_name_03.visibility=View.GONE
                                    }else{
                                        holder.tv_depart_name_03.visibility=View.VISIBLE
                                        holder.tv_depart_name_03.text=qaModel.departmentName
                                        holder.tv_depart_name_03.setOnClickListener {
                                            context.startActivity(Intent(context,DepartDetailActivity::class.java)
                                                .putExtra("departId",qaModel.departmentId)
                                                .putExtra("name",qaModel.departmentName)
                                                .putExtra("page",1)
                                            )
                                        }
                                    }

                                    if (qaModel.illnessName.isNullOrEmpty()){
                                        holder.tv_disease_name_03.visibility=View.GONE
                                    }else{
                                        holder.tv_disease_name_03.visibility=View.VISIBLE
                                        holder.tv_disease_name_03.text=qaModel.illnessName
                                        holder.tv_disease_name_03.setOnClickListener {
                                            context.startActivity(Intent(context,DiseaseDetailActivity::class.java)
                                                .putExtra("diseaseId",qaModel.illnessId)
                                                .putExtra("name",qaModel.illnessName)
                                                .putExtra("page",1)
                                            )
                                        }
                                    }
                                }

                            }
                        }
                    }

                }
            }else{
                // No questions: content and dividers are hidden.
                holder.layout_content.visibility=View.GONE
                holder.v_line_02.visibility=View.GONE
                holder.v_line_01.visibility=View.GONE
            }
        }
        // Binds an "mfkVideo" section. Each slot shows duration and cover from the entry's first
        // video file, a date, title, an encoded view count, department and disease labels, and
        // doctor details; tapping a slot opens MfkVideoDetailActivity.
        if (holder is MfkVideoViewHolder) {
            val model=data[position-1]
            Glide.with(context).load(model.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_title)
            holder.v_more.setOnClickListener {
                val hotModel= SquareHotModel()
                hotModel.icon=model.coverUrl
                hotModel.type=model.type
                hotModel.name=model.name
                hotModel.id=model.id
                context.startActivity(Intent(context,HotMore2Activity::class.java).putExtra("hot",hotModel ))
            }
            if (model.list!=null&&!model.list!!.isEmpty()){
                holder.layout_content.visibility=View.VISIBLE
                for(i in 0 until model.list!!.size){
                    // Every entry must be an MFKVideoModel or this cast throws during binding.
                    val mfkVideoModel=model.list!![i] as MFKVideoModel
                    LogUtil.e("article=="+mfkVideoModel.toString())
                    if (mfkVideoModel is MFKVideoModel){
                        when(i){
                            0->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.GONE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.GONE
                                holder.layout_03.visibility=View.GONE
                                holder.layout_01.setOnClickListener {
                                    // As in QA rows, threadId is passed as a String extra named
                                    // "threadId".
                                    context.startActivity(Intent(context,MfkVideoDetailActivity::class.java).putExtra("threadId",mfkVideoModel.threadId.toString()))
                                }
                                // Duration and cover come only from videoArr[0]; when videoArr is
                                // null or empty neither the tip text nor the cover is written, so
                                // both keep their previous contents.
                                if (mfkVideoModel.videoArr!=null&&mfkVideoModel.videoArr!!.isNotEmpty()){
                                    holder.tv_video_tip_01.text =
                                        TimeUtils.timeConversion(mfkVideoModel.videoArr!![0].videoTime)
                                    Glide.with(context).load(mfkVideoModel.videoArr!![0].fileCover).into(holder.iv_cover_01)
                                }

                                // Same date rule as articles with the condition written the other
                                // way round: non-empty createdAt shows its first ten characters,
                                // empty shows today's date.
                                holder.tv_time_01.text = if (mfkVideoModel.createdAt.isNotEmpty()) mfkVideoModel.createdAt.substring(0, 10) else TimeUtils.getNowDate()
                                holder.tv_title_01.text=mfkVideoModel.title
                                // View count is formatted by encodeNum instead of the plain number
                                // and suffix used in article rows.
                                holder.tv_view_count_01.text= encodeNum(mfkVideoModel.viewCount)
                                // Department label rule as in QA rows, except the intent here
                                // carries no "page" extra, so DepartDetailActivity receives only
                                // the id and name.
                                if (mfkVideoModel.departmentName.isNullOrEmpty()){
                                    holder.tv_depart_name_01.visibility=View.GONE
                                }else{
                                    holder.tv_depart_name_01.visibility=View.VISIBLE
                                    holder.tv_depart_name_01.text=mfkVideoModel.departmentName
                                    holder.tv_depart_name_01.setOnClickListener {
                                        context.startActivity(Intent(context,DepartDetailActivity::class.java)
                                            .putExtra("departId",mfkVideoModel.departmentId)
                                            .putExtra("name",mfkVideoModel.departmentName)
                                        )
                                    }
                                }

                                // Disease label also omits the "page" extra here, unlike the QA
                                // section.
                                if (mfkVideoModel.illnessName.isNullOrEmpty()){
                                    holder.tv_disease_name_01.visibility=View.GONE
                                }else{
                                    holder.tv_disease_name_01.visibility=View.VISIBLE
                                    holder.tv_disease_name_01.text=mfkVideoModel.illnessName
                                    holder.tv_disease_name_01.setOnClickListener {
                                        context.startActivity(Intent(context,DiseaseDetailActivity::class.java)
                                            .putExtra("diseaseId",mfkVideoModel.illnessId)
                                            .putExtra("name",mfkVideoModel.illnessName)
                                        )
                                    }
                                }
                                // Doctor text is written only when a doctor is present; without
                                // one the three texts are left unchanged, and no avatar is loaded
                                // in this section type.
                                if (mfkVideoModel.doctor!=null){
                                    holder.tv_doctor_name_01.text=mfkVideoModel.doctor!!.doctorName
                                    holder.tv_doctor_position_01.text=mfkVideoModel.doctor!!.position
                                    holder.tv_hospital_01.text=mfkVideoModel.doctor!!.hospital
                                }

                            }
                            // Second mfkVideo entry: same rules written to the _02 views, first
                            // divider shown.
                            1->{
                                holder.v_line_02.visibility=View.GONE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.GONE
                                holder.layout_02.setOnClickListener {
                                    context.startActivity(Intent(context,MfkVideoDetailActivity::class.java).putExtra("threadId",mfkVideoModel.threadId.toString()))
                                }
                                if (mfkVideoModel.videoArr!=null&&mfkVideoModel.videoArr!!.isNotEmpty()){
                                    holder.tv_video_tip_02.text=TimeUtils.timeConversion(mfkVideoModel.videoArr!![0].videoTime)
                                    Glide.with(context).load(mfkVideoModel.videoArr!![0].fileCover).into(holder.iv_cover_02)
                                }
                                holder.tv_time_02.text = if (mfkVideoModel.createdAt.isNotEmpty()) mfkVideoModel.createdAt.substring(0, 10) else TimeUtils.getNowDate()
                                holder.tv_title_02.text=mfkVideoModel.title
                                holder.tv_view_count_02.text= encodeNum(mfkVideoModel.viewCount)
                                if (mfkVideoModel.departmentName.isNullOrEmpty()){
                                    holder.tv_depart_name_02.visibility=View.GONE
                                }else{
                                    holder.tv_depart_name_02.visibility=View.VISIBLE
                                    holder.tv_depart_name_02.text=mfkVideoModel.departmentName
                                    holder.tv_depart_name_02.setOnClickListener {
                                        context.startActivity(Intent(context,DepartDetailActivity::class.java)
                                            .putExtra("departId",mfkVideoModel.departmentId)
                                            .putExtra("name",mfkVideoModel.departmentName)
                                        )
                                    }
                                }

                                if (mfkVideoModel.illnessName.isNullOrEmpty()){
                                    holder.tv_disease_name_02.visibility=View.GONE
                                }else{
                                    holder.tv_disease_name_02.visibility=View.VISIBLE
                                    holder.tv_disease_name_02.text=mfkVideoModel.illnessName
                                    holder.tv_disease_name_02.setOnClickListener {
                                        context.startActivity(Intent(context,DiseaseDetailActivity::class.java)
                                            .putExtra("diseaseId",mfkVideoModel.illnessId)
                                            .putExtra("name",mfkVideoModel.illnessName)
                                        )
                                    }
                                }
                                if (mfkVideoModel.doctor!=null){
                                    holder.tv_doctor_name_02.text=mfkVideoModel.doctor!!.doctorName
                                    holder.tv_doctor_position_02.text=mfkVideoModel.doctor!!.position
                                    holder.tv_hospital_02.text=mfkVideoModel.doctor!!.hospital
                                }

                            }
                            // Third mfkVideo entry: every slot and both dividers visible, fields
                            // written to the _03 views.
                            2->{
                                holder.v_line_02.visibility=View.VISIBLE
                                holder.v_line_01.visibility=View.VISIBLE
                                holder.layout_01.visibility=View.VISIBLE
                                holder.layout_02.visibility=View.VISIBLE
                                holder.layout_03.visibility=View.VISIBLE
                                holder.layout_03.setOnClickListener {
                                    context.startActivity(Intent(context,MfkVideoDetailActivity::class.java).putExtra("threadId",mfkVideoModel.threadId.toString()))
                                }
                                if (mfkVideoModel.videoArr!=null&&mfkVideoModel.videoArr!!.isNotEmpty()){
                                    holder.tv_video_tip_03.text=TimeUtils.timeConversion(mfkVideoModel.videoArr!![0].videoTime)
                                    Glide.with(context).load(mfkVideoModel.videoArr!![0].fileCover).into(holder.iv_cover_03)
                                }
                                holder.tv_time_03.text = if (mfkVideoModel.createdAt.isNotEmpty()) mfkVideoModel.createdAt.substring(0, 10) else TimeUtils.getNowDate()
                                holder.tv_title_03.text=mfkVideoModel.title
                                holder.tv_view_count_03.text= encodeNum(mfkVideoModel.viewCount)
                                if (mfkVideoModel.departmentName.isNullOrEmpty()){
                                    holder.tv_depart_name_03.visibility=View.GONE
                                }else{
                                    holder.tv_depart_name_03.visibility=View.VISIBLE
                                    holder.tv_depart_name_03.text=mfkVideoModel.departmentName
                                    holder.tv_depart_name_03.setOnClickListener {
                                        context.startActivity(Intent(context,DepartDetailActivity::class.java)
                                            .putExtra("departId",mfkVideoModel.departmentId)
                                            .putExtra("name",mfkVideoModel.departmentName)
                                        )
                                    }
                                }

                                if (mfkVideoModel.illnessName.isNullOrEmpty()){
                                    holder.tv_disease_name_03.visibility=View.GONE
                                }else{
                                    holder.tv_disease_name_03.visibility=View.VISIBLE
                                    holder.tv_disease_name_03.text=mfkVideoModel.illnessName
                                    holder.tv_disease_name_03.setOnClickListener {
                                        context.startActivity(Intent(context,DiseaseDetailActivity::class.java)
                                            .putExtra("diseaseId",mfkVideoModel.illnessId)
                                            .putExtra("name",mfkVideoModel.illnessName)
                                        )
                                    }
                                }
                                if (mfkVideoModel.doctor!=null){
                                    holder.tv_doctor_name_03.text=mfkVideoModel.doctor!!.doctorName
                                    holder.tv_doctor_position_03.text=mfkVideoModel.doctor!!.position
                                    holder.tv_hospital_03.text=mfkVideoModel.doctor!!.hospital
                                }

                            }
                        }
                    }

                }
            }else{
                // No videos: content and dividers are hidden.
                holder.layout_content.visibility=View.GONE
                holder.v_line_02.visibility=View.GONE
                holder.v_line_01.visibility=View.GONE
            }
        }
    }

    /**
     * One row per section plus the header, so an empty data list still yields one row (the
     * header), and 4 sections yield 5 rows.
     */
    override fun getItemCount(): Int {
        return data.size+1
    }

    /**
     * Position 0 is always the header. Other positions pick a type by exact, case-sensitive match
     * of data[position-1].listType: "article", "video", "mfkVideo" or "mfkAsk"; anything else,
     * including null, becomes TYPE_ITEM_COURSE. Example: listType "Article" with a capital letter
     * is bound as a course section.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position==0) {
            TYPE_HEADER
        }else{
            if (data[position-1].listType=="article"){
                TYPE_ITEM_ARTICLE
            }else if (data[position-1].listType=="video"){
                TYPE_ITEM_COURSE_VIDEO
            }else if (data[position-1].listType=="mfkVideo"){
                TYPE_ITEM_MFK_VIDEO
            }else if (data[position-1].listType=="mfkAsk"){
                TYPE_ITEM_QA
            }else{
                TYPE_ITEM_COURSE
            }
        }
    }

    /**
     * Returns the position itself as the id, so a row's id changes whenever items before it are
     * inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    /**
     * Holder for the header row, exposing the category grid, banner, step card container and the
     * two step texts; the views are looked up once when the holder is made.
     */
    class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var rv_cate: RecyclerView
        private var tag:Any?=null
        /**
         * Banner is typed to SquareHotModel items and NoAdBannerCornerTopAdapter, matching the
         * adapter created for it in onBindViewHolder.
         */
        lateinit var banner: Banner<SquareHotModel, NoAdBannerCornerTopAdapter>
        /**
         * Container of the step card; its visibility is set on each header bind and it carries the
         * click listener.
         */
        lateinit var layout_step: View
        lateinit var tv_step_rank: TextView
        lateinit var tv_step_num: TextView
        /**
         * Each findViewById call must find its id in layout_center_header; a missing id leaves the
         * lateinit holding null from the platform call and fails on first use.
         */
        init {
            rv_cate=itemView.findViewById(R.id.rv_cate)
            banner=itemView.findViewById(R.id.banner)
            layout_step=itemView.findViewById(R.id.layout_step)
            tv_step_rank=itemView.findViewById(R.id.tv_step_rank)
            tv_step_num=itemView.findViewById(R.id.tv_step_num)
        }

    }
    /**
     * Holder for "video" sections, inflated from item_center_course; it is a nested class, so it
     * holds no reference to the adapter.
     */
    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Wraps all three entry slots; hidden as a whole when the section has no entries.
         */
        lateinit var layout_content: View
        private var tag:Any?=null
        /**
         * Section icon loaded from the section's icon URL.
         */
        lateinit var iv_title: ImageView
        /**
         * "More" link that opens HotMore2Activity for the section.
         */
        lateinit var v_more: View
        /**
         * Three entry slots, numbered 01 to 03, matching list indices 0 to 2; each is shown or
         * hidden by the when in onBindViewHolder.
         */
        lateinit var layout_01: View
        lateinit var layout_02: View
        lateinit var layout_03: View



        /**
         * Views of the first slot: cover, tip (duration for videos, time string for courses),
         * title and description.
         */
        lateinit var iv_cover_01: ImageView
        lateinit var tv_video_tip_01: TextView
        lateinit var tv_title_01: TextView
        lateinit var tv_description_01: TextView

        /**
         * Views of the second slot, filled from list index 1.
         */
        lateinit var iv_cover_02: ImageView
        lateinit var tv_video_tip_02: TextView
        lateinit var tv_title_02: TextView
        lateinit var tv_description_02: TextView

        /**
         * Views of the third slot, filled from list index 2.
         */
        lateinit var iv_cover_03: ImageView
        lateinit var tv_video_tip_03: TextView
        lateinit var tv_title_03: TextView
        lateinit var tv_description_03: TextView
        /**
         * Dividers between slots: v_line_01 appears once a second entry exists, v_line_02 once a
         * third exists.
         */
        lateinit var v_line_01: View
        lateinit var v_line_02: View
        /**
         * All views are looked up once here so binding only reads fields; ids are shared with
         * ItemViewCourseHolder because both use the same layout.
         */
        init {
            iv_title=itemView.findViewById(R.id.iv_title)
            v_more=itemView.findViewById(R.id.v_more)
            layout_01=itemView.findViewById(R.id.layout_01)
            layout_02=itemView.findViewById(R.id.layout_02)
            layout_03=itemView.findViewById(R.id.layout_03)

            iv_cover_01=itemView.findViewById(R.id.iv_cover_01)
            tv_video_tip_01=itemView.findViewById(R.id.tv_video_tip_01)
            tv_title_01=itemView.findViewById(R.id.tv_title_01)
            tv_description_01=itemView.findViewById(R.id.tv_description_01)

            iv_cover_02=itemView.findViewById(R.id.iv_cover_02)
            tv_video_tip_02=itemView.findViewById(R.id.tv_video_tip_02)
            tv_title_02=itemView.findViewById(R.id.tv_title_02)
            tv_description_02=itemView.findViewById(R.id.tv_description_02)

            iv_cover_03=itemView.findViewById(R.id.iv_cover_03)
            tv_video_tip_03=itemView.findViewById(R.id.tv_video_tip_03)
            tv_title_03=itemView.findViewById(R.id.tv_title_03)
            tv_description_03=itemView.findViewById(R.id.tv_description_03)

            layout_content=itemView.findViewById(R.id.layout_content)
            v_line_01=itemView.findViewById(R.id.v_line_01)
            v_line_02=itemView.findViewById(R.id.v_line_02)
        }

    }
    /**
     * Holder for fallback course sections; it declares the same views and ids as ItemViewHolder,
     * and onBindViewHolder tells the two apart only by class.
     */
    class ItemViewCourseHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var tag:Any?=null
        lateinit var iv_title: ImageView
        lateinit var layout_content: View
        lateinit var v_more: View
        lateinit var layout_01: View
        lateinit var layout_02: View
        lateinit var layout_03: View



        /**
         * First course slot: cover, time string from andTime, title and the course description.
         */
        lateinit var iv_cover_01: ImageView
        lateinit var tv_video_tip_01: TextView
        lateinit var tv_title_01: TextView
        lateinit var tv_description_01: TextView

        lateinit var iv_cover_02: ImageView
        lateinit var tv_video_tip_02: TextView
        lateinit var tv_title_02: TextView
        lateinit var tv_description_02: TextView

        lateinit var iv_cover_03: ImageView
        lateinit var tv_video_tip_03: TextView
        lateinit var tv_title_03: TextView
        lateinit var tv_description_03: TextView
        /**
         * Dividers with the same show rule as in video sections.
         */
        lateinit var v_line_01: View
        lateinit var v_line_02: View
        /**
         * Looks up every view once; ids must exist in item_center_course.
         */
        init {
            iv_title=itemView.findViewById(R.id.iv_title)
            v_more=itemView.findViewById(R.id.v_more)
            layout_01=itemView.findViewById(R.id.layout_01)
            layout_02=itemView.findViewById(R.id.layout_02)
            layout_03=itemView.findViewById(R.id.layout_03)

            iv_cover_01=itemView.findViewById(R.id.iv_cover_01)
            tv_video_tip_01=itemView.findViewById(R.id.tv_video_tip_01)
            tv_title_01=itemView.findViewById(R.id.tv_title_01)
            tv_description_01=itemView.findViewById(R.id.tv_description_01)

            iv_cover_02=itemView.findViewById(R.id.iv_cover_02)
            tv_video_tip_02=itemView.findViewById(R.id.tv_video_tip_02)
            tv_title_02=itemView.findViewById(R.id.tv_title_02)
            tv_description_02=itemView.findViewById(R.id.tv_description_02)

            iv_cover_03=itemView.findViewById(R.id.iv_cover_03)
            tv_video_tip_03=itemView.findViewById(R.id.tv_video_tip_03)
            tv_title_03=itemView.findViewById(R.id.tv_title_03)
            tv_description_03=itemView.findViewById(R.id.tv_description_03)

            layout_content=itemView.findViewById(R.id.layout_content)
            v_line_01=itemView.findViewById(R.id.v_line_01)
            v_line_02=itemView.findViewById(R.id.v_line_02)
        }

    }
    /**
     * Holder for article sections, inflated from item_center_article; declared inner, so each
     * instance keeps a reference to the adapter.
     */
    inner class ArticleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var tag:Any?=null
        lateinit var iv_title: ImageView
        /**
         * Wraps the three article slots and is hidden when the section has no articles.
         */
        lateinit var layout_content: View
        lateinit var v_more: View
        /**
         * Article slot containers, each opening ArticleDetailActivity for its own article when
         * tapped.
         */
        lateinit var layout_01: View
        lateinit var layout_02: View
        lateinit var layout_03: View
        /**
         * First article slot: title, date, view count and cover image, with v_line_01 below it.
         */
        lateinit var tv_title_01: TextView
        lateinit var tv_content_01: TextView
        lateinit var tv_time_01: TextView
        lateinit var tv_view_count_01: TextView
        lateinit var iv_cover_01: ImageView
        lateinit var v_line_01: View

        /**
         * Second article slot, with v_line_02 below it.
         */
        lateinit var tv_title_02: TextView
        lateinit var tv_content_02: TextView
        lateinit var tv_time_02: TextView
        lateinit var tv_view_count_02: TextView
        lateinit var iv_cover_02: ImageView
        lateinit var v_line_02: View

        /**
         * Third article slot; it has no divider of its own.
         */
        lateinit var tv_title_03: TextView
        lateinit var tv_content_03: TextView
        lateinit var tv_time_03: TextView
        lateinit var tv_view_count_03: TextView
        lateinit var iv_cover_03: ImageView
        /**
         * Lookups are grouped per slot, so each slot's views come from item_center_article by
         * matching _01, _02 or _03 ids.
         */
        init {
            iv_title=itemView.findViewById(R.id.iv_title)
            layout_content=itemView.findViewById(R.id.layout_content)
            v_more=itemView.findViewById(R.id.v_more)
            layout_01=itemView.findViewById(R.id.layout_01)
            tv_title_01=itemView.findViewById(R.id.tv_title_01)
            tv_content_01=itemView.findViewById(R.id.tv_content_01)
            tv_time_01=itemView.findViewById(R.id.tv_time_01)
            tv_view_count_01=itemView.findViewById(R.id.tv_view_count_01)
            iv_cover_01=itemView.findViewById(R.id.iv_cover_01)
            v_line_01=itemView.findViewById(R.id.v_line_01)

            layout_02=itemView.findViewById(R.id.layout_02)
            tv_title_02=itemView.findViewById(R.id.tv_title_02)
            tv_content_02=itemView.findViewById(R.id.tv_content_02)
            tv_time_02=itemView.findViewById(R.id.tv_time_02)
            tv_view_count_02=itemView.findViewById(R.id.tv_view_count_02)
            iv_cover_02=itemView.findViewById(R.id.iv_cover_02)
            v_line_02=itemView.findViewById(R.id.v_line_02)

            layout_03=itemView.findViewById(R.id.layout_03)
            tv_title_03=itemView.findViewById(R.id.tv_title_03)
            tv_content_03=itemView.findViewById(R.id.tv_content_03)
            tv_time_03=itemView.findViewById(R.id.tv_time_03)
            tv_view_count_03=itemView.findViewById(R.id.tv_view_count_03)
            iv_cover_03=itemView.findViewById(R.id.iv_cover_03)
        }

    }
    /**
     * Holder for question-and-answer sections, inflated from item_center_qa; declared inner like
     * the article holder.
     */
    inner class QAViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var tag:Any?=null
        lateinit var iv_title: ImageView
        lateinit var layout_content: View
        lateinit var v_more: View
        lateinit var v_line_01: View
        lateinit var v_line_02: View
        /**
         * First QA slot: question text, a doctor avatar or an answer image (only one of the two is
         * visible at a time), doctor name, position, hospital and the answer text.
         */
        lateinit var layout_01:View
        lateinit var iv_head_01:ImageView
        lateinit var iv_answer_01:ImageView
        lateinit var tv_question_content_01:TextView
        lateinit var tv_doctor_name_01:TextView
        lateinit var tv_doctor_position_01:TextView
        lateinit var tv_hospital_01:TextView
        lateinit var tv_answer_content_01:TextView

        /**
         * Second QA slot, same structure with _02 ids.
         */
        lateinit var layout_02:View
        lateinit var iv_head_02:ImageView
        lateinit var iv_answer_02:ImageView
        lateinit var tv_question_content_02:TextView
        lateinit var tv_doctor_name_02:TextView
        lateinit var tv_doctor_position_02:TextView
        lateinit var tv_hospital_02:TextView
        lateinit var tv_answer_content_02:TextView

        /**
         * Third QA slot, same structure with _03 ids.
         */
        lateinit var layout_03:View
        lateinit var iv_head_03:ImageView
        lateinit var iv_answer_03:ImageView
        lateinit var tv_question_content_03:TextView
        lateinit var tv_doctor_name_03:TextView
        lateinit var tv_doctor_position_03:TextView
        lateinit var tv_hospital_03:TextView
        lateinit var tv_answer_content_03:TextView
        /**
         * Department and disease labels for each slot; each is hidden when its name is null or
         * empty and otherwise opens a detail screen.
         */
        lateinit var tv_depart_name_01:TextView
        lateinit var tv_disease_name_01:TextView
        lateinit var tv_depart_name_02:TextView
        lateinit var tv_disease_name_02:TextView
        lateinit var tv_depart_name_03:TextView
        lateinit var tv_disease_name_03:TextView

        /**
         * Views are looked up once; every _01, _02 and _03 id used during binding must exist in
         * item_center_qa.
         */
        init {
            iv_title=itemView.findViewById(R.id.iv_title)
            layout_content=itemView.findViewById(R.id.layout_content)
            v_more=itemView.findViewById(R.id.v_more)
            v_line_01=itemView.findViewById(R.id.v_line_01)
            v_line_02=itemView.findViewById(R.id.v_line_02)

            layout_01=itemView.findViewById(R.id.layout_01)
            iv_head_01=itemView.findViewById(R.id.iv_head_01)
            iv_answer_01=itemView.findViewById(R.id.iv_answer_01)
            tv_question_content_01=itemView.findViewById(R.id.tv_question_content_01)
            tv_doctor_name_01=itemView.findViewById(R.id.tv_doctor_name_01)
            tv_doctor_position_01=itemView.findViewById(R.id.tv_doctor_position_01)
            tv_hospital_01=itemView.findViewById(R.id.tv_hospital_01)
            tv_answer_content_01=itemView.findViewById(R.id.tv_answer_content_01)

            layout_02=itemView.findViewById(R.id.layout_02)
            iv_head_02=itemView.findViewById(R.id.iv_head_02)
            iv_answer_02=itemView.findViewById(R.id.iv_answer_02)
            tv_question_content_02=itemView.findViewById(R.id.tv_question_content_02)
            tv_doctor_name_02=itemView.findViewById(R.id.tv_doctor_name_02)
            tv_doctor_position_02=itemView.findViewById(R.id.tv_doctor_position_02)
            tv_hospital_02=itemView.findViewById(R.id.tv_hospital_02)
            tv_answer_content_02=itemView.findViewById(R.id.tv_answer_content_02)

            layout_03=itemView.findViewById(R.id.layout_03)
            iv_head_03=itemView.findViewById(R.id.iv_head_03)
            iv_answer_03=itemView.findViewById(R.id.iv_answer_03)
            tv_question_content_03=itemView.findViewById(R.id.tv_question_content_03)
            tv_doctor_name_03=itemView.findViewById(R.id.tv_doctor_name_03)
            tv_doctor_position_03=itemView.findViewById(R.id.tv_doctor_position_03)
            tv_hospital_03=itemView.findViewById(R.id.tv_hospital_03)
            tv_answer_content_03=itemView.findViewById(R.id.tv_answer_content_03)

            tv_depart_name_01=itemView.findViewById(R.id.tv_depart_name_01)
            tv_disease_name_01=itemView.findViewById(R.id.tv_disease_name_01)
            tv_depart_name_02=itemView.findViewById(R.id.tv_depart_name_02)
            tv_disease_name_02=itemView.findViewById(R.id.tv_disease_name_02)
            tv_depart_name_03=itemView.findViewById(R.id.tv_depart_name_03)
            tv_disease_name_03=itemView.findViewById(R.id.tv_disease_name_03)
        }

    }
    /**
     * Holder for "mfkVideo" sections, inflated from item_center_mfk_video; declared inner like the
     * article and QA holders.
     */
    inner class MfkVideoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var tag:Any?=null
        lateinit var iv_title: ImageView
        lateinit var layout_content: View
        lateinit var v_more: View
        lateinit var v_line_01: View
        lateinit var v_line_02: View
        /**
         * First mfkVideo slot: cover, duration tip, title, encoded view count and date.
         */
        lateinit var layout_01: View
        lateinit var iv_cover_01: ImageView
        lateinit var tv_video_tip_01: TextView
        lateinit var tv_title_01: TextView
        lateinit var tv_view_count_01: TextView
        lateinit var tv_time_01: TextView

        /**
         * Second mfkVideo slot, filled from list index 1.
         */
        lateinit var layout_02: View
        lateinit var iv_cover_02: ImageView
        lateinit var tv_video_tip_02: TextView
        lateinit var tv_title_02: TextView
        lateinit var tv_view_count_02: TextView
        lateinit var tv_time_02: TextView

        /**
         * Third mfkVideo slot, filled from list index 2.
         */
        lateinit var layout_03: View
        lateinit var iv_cover_03: ImageView
        lateinit var tv_video_tip_03: TextView
        lateinit var tv_title_03: TextView
        lateinit var tv_view_count_03: TextView
        lateinit var tv_time_03: TextView
        /**
         * Department and disease labels per slot, with the same hide-when-empty rule as in QA
         * rows.
         */
        lateinit var tv_depart_name_01: TextView
        lateinit var tv_disease_name_01: TextView
        lateinit var tv_depart_name_02: TextView
        lateinit var tv_disease_name_02: TextView
        lateinit var tv_depart_name_03: TextView
        lateinit var tv_disease_name_03: TextView

        /**
         * Doctor text per slot; written only when the entry has a doctor, and no avatar view
         * exists in this holder.
         */
        lateinit var tv_doctor_name_01: TextView
        lateinit var tv_doctor_position_01: TextView
        lateinit var tv_hospital_01: TextView
        lateinit var tv_doctor_name_02: TextView
        lateinit var tv_doctor_position_02: TextView
        lateinit var tv_hospital_02: TextView
        lateinit var tv_doctor_name_03: TextView
        lateinit var tv_doctor_position_03: TextView
        lateinit var tv_hospital_03: TextView
        /**
         * Views are looked up once when the holder is created; ids must match
         * item_center_mfk_video for every slot.
         */
        init {
            iv_title=itemView.findViewById(R.id.iv_title)
            layout_content=itemView.findViewById(R.id.layout_content)
            v_more=itemView.findViewById(R.id.v_more)
            v_line_01=itemView.findViewById(R.id.v_line_01)
            v_line_02=itemView.findViewById(R.id.v_line_02)
            layout_01=itemView.findViewById(R.id.layout_01)
            iv_cover_01=itemView.findViewById(R.id.iv_cover_01)
            tv_video_tip_01=itemView.findViewById(R.id.tv_video_tip_01)
            tv_title_01=itemView.findViewById(R.id.tv_title_01)
            tv_view_count_01=itemView.findViewById(R.id.tv_view_count_01)
            tv_time_01=itemView.findViewById(R.id.tv_time_01)

            layout_02=itemView.findViewById(R.id.layout_02)
            iv_cover_02=itemView.findViewById(R.id.iv_cover_02)
            tv_video_tip_02=itemView.findViewById(R.id.tv_video_tip_02)
            tv_title_02=itemView.findViewById(R.id.tv_title_02)
            tv_view_count_02=itemView.findViewById(R.id.tv_view_count_02)
            tv_time_02=itemView.findViewById(R.id.tv_time_02)

            layout_03=itemView.findViewById(R.id.layout_03)
            iv_cover_03=itemView.findViewById(R.id.iv_cover_03)
            tv_video_tip_03=itemView.findViewById(R.id.tv_video_tip_03)
            tv_title_03=itemView.findViewById(R.id.tv_title_03)
            tv_view_count_03=itemView.findViewById(R.id.tv_view_count_03)
            tv_time_03=itemView.findViewById(R.id.tv_time_03)

            tv_depart_name_01=itemView.findViewById(R.id.tv_depart_name_01)
            tv_disease_name_01=itemView.findViewById(R.id.tv_disease_name_01)
            tv_depart_name_02=itemView.findViewById(R.id.tv_depart_name_02)
            tv_disease_name_02=itemView.findViewById(R.id.tv_disease_name_02)
            tv_depart_name_03=itemView.findViewById(R.id.tv_depart_name_03)
            tv_disease_name_03=itemView.findViewById(R.id.tv_disease_name_03)

            tv_doctor_name_01=itemView.findViewById(R.id.tv_doctor_name_01)
            tv_doctor_position_01=itemView.findViewById(R.id.tv_doctor_position_01)
            tv_hospital_01=itemView.findViewById(R.id.tv_hospital_01)

            tv_doctor_name_02=itemView.findViewById(R.id.tv_doctor_name_02)
            tv_doctor_position_02=itemView.findViewById(R.id.tv_doctor_position_02)
            tv_hospital_02=itemView.findViewById(R.id.tv_hospital_02)

            tv_doctor_name_03=itemView.findViewById(R.id.tv_doctor_name_03)
            tv_doctor_position_03=itemView.findViewById(R.id.tv_doctor_position_03)
            tv_hospital_03=itemView.findViewById(R.id.tv_hospital_03)
        }

    }
}

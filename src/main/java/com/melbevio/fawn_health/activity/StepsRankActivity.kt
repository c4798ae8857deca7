/*
 * Shows a step-count leaderboard screen: the ranked list of users, the current user's own rank
 * card, reward claim controls and one native express ad. onCreate builds the views first and only
 * then starts the requests, because every network callback writes into the shared list, adapter
 * and views that initView creates. The rank list, the user's step record and the coin total come
 * from three independent NetHelper requests, and each success callback fills its own part of the
 * screen. The two claim actions post to the server and then switch the same views that the
 * step-record response set up.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.base.view.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.ad.dialog.DislikeDialog
import com.melbevio.fawn_health.adapter.StepsRankAdapter
import com.melbevio.fawn_health.model.UserStepModel
import com.melbevio.fawn_health.utils.encodeNum
import org.xutils.common.util.LogUtil
import www.linwg.org.lib.LCardView

class StepsRankActivity : BaseActivity() {
    /**
     * Backing list for the adapter, which holds the same instance; rows are only ever appended
     * here, followed by notifyDataSetChanged.
     */
    lateinit var list: MutableList<UserStepModel>
    lateinit var adapter: StepsRankAdapter
    /**
     * Assigned only when the step-info request succeeds, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userStep: UserStepModel

    /**
     * Created in onCreate before loadAd, which dereferences it with !!.
     */
    var mTTAdNative: TTAdNative? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // These run before super.onCreate so the base activity and the transparent status bar take
        // effect before the content view is attached.
        setNeedPadding(false)
        ImmersionBar.with(this).transparentStatusBar().init()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steps_ranking)
        setTitleBarVisibility(false, false)
        // The ad loader must exist before loadAd runs at the end of onCreate.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity)
        // The order matters: initView creates list and adapter, which the getStepRank callback
        // writes into, so it must come before initData.
        initView()
        setListener()
        initData()

        loadAd()

    }

    private fun initView() {

        // The status bar is transparent and padding is off, so the back button is pushed down by
        // the status bar height to avoid drawing under it. The cast requires iv_back's parent to
        // be a FrameLayout.
        findViewById<ImageView>(R.id.iv_back).layoutParams =
            (findViewById<ImageView>(R.id.iv_back).layoutParams as FrameLayout.LayoutParams).apply {

                topMargin = getStatusBarHeight(this@StepsRankActivity)
            }


        list = arrayListOf()
        adapter = StepsRankAdapter(activity, list)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

    }

    private fun loadAd() {

        // Asks for a single ad, with an accepted express view size of 400 by 210 dp.
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setSupportDeepLink(true) //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
            .setAdCount(1)
            .setExpressViewAcceptedSize(400f, 210f) //期望模板广告的大小,单位dp
            .build()
        mTTAdNative!!.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {

                LogUtil.e("code==$code message=$message")
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                // An empty result leaves the ad container as laid out and loads nothing else.
                if (ads.size == 0) {
                    return
                }
                // Only the first ad is used, since the slot requests one. The listeners are bound
                // before render so that the render outcome reaches onRenderSuccess or
                // onRenderFail.
                val ad = ads[0]
                bindAdListener(ad, findViewById<FrameLayout>(R.id.layout_ad))
                // Passing false selects the SDK's default dislike popup rather than DislikeDialog.
                bindDislike(ad, false, findViewById<FrameLayout>(R.id.layout_ad))
                ad.render() //调用render开始渲染广告
            }

        })
    }

    private fun bindAdListener(ad: TTNativeExpressAd, layout:FrameLayout) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdDismiss() {


            }

            override fun onAdClicked(view: View, type: Int) {
            }

            override fun onAdShow(view: View, type: Int) {
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {

                // A failed render hides the container, so no blank space is left for the ad.
                layout.visibility = View.GONE
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                //返回view的宽高 单位 dp


                layout.removeAllViews()
                // The rendered view replaces anything already in the container, so a repeated
                // success shows only one ad view.
                layout.addView(view)
            }
        })
    }

    private fun bindDislike(ad: TTNativeExpressAd, customizeDislike: Boolean, layout:FrameLayout) {
        if (customizeDislike) { //自定义dislike弹出样式
            val filterWords = ad.filterWords
            // With no filter words the method returns without attaching any dislike handler at
            // all.
            if (filterWords == null || filterWords.isEmpty()) {
                return
            }
            val dislikeDialog =
                DislikeDialog(getActivity(), filterWords)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: com.bytedance.sdk.openadsdk.FilterWord) {
                    // Picking a reason removes the ad and collapses its container, the same as the
                    // default branch below.
                    layout.removeAllViews();
                    layout.visibility = View.GONE
                }
            })
            ad.setDislikeDialog(dislikeDialog)
        } else { //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String) {
                    layout.removeAllViews()
                    layout.visibility = View.GONE
                }

                override fun onCancel() {
                }

                override fun onRefuse() {
                }
            })
        }
    }

    private fun setListener() {
        // The user's own card opens the step detail screen.
        findViewById<LinearLayout>(R.id.layout_me).setOnClickListener {
            startActivity(Intent(activity, StepDetailActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.layout_new_reward).setOnClickListener {
            receiveNewReward()
        }
        findViewById<LinearLayout>(R.id.layout_receive).setOnClickListener {
            receiveDayReward()
        }
        findViewById<LinearLayout>(R.id.layout_receive_record).setOnClickListener {
            activity!!.startActivity(Intent(activity, CoinDetailActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_ruler).setOnClickListener {
            activity!!.startActivity(Intent(activity, StepRulerActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.layout_my_zan).setOnClickListener {
            // Tapping the user's own like area only shows a toast ("you can't like yourself") and
            // sends no request.
            showToastLong("不可以给自己点赞哦")
        }
    }

    private fun initData() {
        // getStepRank also starts the step-info request, so three requests go out back to back
        // here, and no callback waits on another.
        getStepRank()
        getMyUserInfo()
    }

    private fun getStepRank() {
        NetHelper.getInstance().getStepRank(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Parses the dataArr JSON text into UserStepModel rows through a TypeToken, so
                // Gson keeps the element type.
                val tempList = Gson().fromJson<MutableList<UserStepModel>>(
                    "${responseInfo.dataArr}", object : TypeToken<MutableList<UserStepModel>>() {}.type
                )
                // Appends to whatever the list already holds rather than replacing it.
                list.addAll(tempList)
                adapter.notifyDataSetChanged()
                // Short lists pin more of the header. Clearing a child's AppBarLayout scroll flags
                // stops it from scrolling away, so the header does not collapse over a list too
                // short to fill the screen. For example, 3 rows clears flags on layout_me,
                // layout_reward and layout_top; 6 rows clears them on layout_reward and layout_me
                // only; 10 rows clears them on layout_me only. With 11 or more rows, every flag
                // keeps its layout value. Each cast requires the view to be a direct child of the
                // AppBarLayout.
                when (list.size) {
                    0, 1, 2, 3, 4 -> {

                        findViewById<LinearLayout>(R.id.layout_me).layoutParams =
                            (findViewById<LinearLayout>(R.id.layout_me).layoutParams as AppBarLayout.LayoutParams).apply {
                                scrollFlags = 0
                            }
                        findViewById<LCardView>(R.id.layout_reward).layoutParams =
                            (findViewById<LCardView>(R.id.layout_reward).layoutParams as AppBarLayout.LayoutParams).apply {
                                scrollFlags = 0
                            }
                        findViewById<LinearLayout>(R.id.layout_top).layoutParams =
                            (findViewById<LinearLayout>(R.id.layout_top).layoutParams as AppBarLayout.LayoutParams).apply {
                                scrollFlags = 0
                            }
                    }
                    5, 6, 7, 8 -> {
                        findViewById<LCardView>(R.id.layout_reward).layoutParams =
                            (findViewById<LCardView>(R.id.layout_reward).layoutParams as AppBarLayout.LayoutParams).apply {
                                scrollFlags = 0
                            }
                        findViewById<LinearLayout>(R.id.layout_me).layoutParams =
                            (findViewById<LinearLayout>(R.id.layout_me).layoutParams as AppBarLayout.LayoutParams).apply {
                                scrollFlags = 0
                            }
                    }
                    9, 10 -> {
                        findViewById<LinearLayout>(R.id.layout_me).layoutParams =
                            (findViewById<LinearLayout>(R.id.layout_me).layoutParams as AppBarLayout.LayoutParams).apply {
                                scrollFlags = 0
                            }
                    }
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })

        NetHelper.getInstance().getUserStepInfo(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                userStep =
                    Gson().fromJson("${responseInfo.dataObj}", UserStepModel::class.java)
                // Ranks 1 to 3 show a medal image in place of the number. Any other value,
                // including 0 or a negative, is shown as plain text in tv_rank.
                when (userStep.ranking) {
                    1 -> {
                        findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
                        Glide.with(activity)
                            .load(R.mipmap.iv_rank_1)
                            .into(findViewById<ImageView>(R.id.iv_rank))
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
                        Glide.with(activity)
                            .load(R.mipmap.iv_rank_2)
                            .into(findViewById<ImageView>(R.id.iv_rank))
                    }
                    3 -> {
                        findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
                        Glide.with(activity)
                            .load(R.mipmap.iv_rank_3)
                            .into(findViewById<ImageView>(R.id.iv_rank))
                    }
                    else -> {
                        findViewById<ImageView>(R.id.iv_rank).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_rank).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_rank).text = "${userStep.ranking}"
                    }
                }
                Glide.with(activity).load(userStep.avatarUrl)
                    .into(findViewById<RoundedImageView>(R.id.iv_head_img));
                findViewById<TextView>(R.id.tv_name).text = userStep.appNickname
                findViewById<TextView>(R.id.tv_my_step_num).text = "${userStep.walkCount}"
                findViewById<TextView>(R.id.tv_yesterday_step_num).text =
                    "${userStep.yesterWalkCount}"

                findViewById<TextView>(R.id.tv_zan_count).text = "${userStep.likeCount}"
                findViewById<CheckBox>(R.id.cb_zan).isChecked = userStep.isLiked
                // The coin value is shown with a leading plus sign, for example 30 becomes "+30".
                findViewById<TextView>(R.id.tv_coin).text = "+" + userStep.coin
                // Only new users see the new-user reward entry; the others see the doubling
                // reminder instead.
                if (!userStep.newUser) {
                    findViewById<LinearLayout>(R.id.layout_new_reward).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_double_remind).visibility = View.VISIBLE
                    // An isDouble of 0 means doubling is not active yet. The text then reads "use
                    // it N more consecutive days and the reward doubles", with N from
                    // distanceCount. Any other value shows "reward doubling in progress".
                    if (userStep.isDouble == 0) {
                        findViewById<TextView>(R.id.tv_double_remind).text =
                            "再连续使用" + userStep.distanceCount + "天，奖金翻倍"
                    } else {
                        findViewById<TextView>(R.id.tv_double_remind).text = "奖励翻倍中"
                    }
                } else {
                    findViewById<LinearLayout>(R.id.layout_new_reward).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_double_remind).visibility = View.GONE
                }
               // Three receive states are checked in order. An already claimed reward wins over a
               // zero coin: isDayReceive true with coin 0 still shows "yesterday's reward
               // claimed". A coin of 0 that is unclaimed shows "no reward available". Only an
               // unclaimed, nonzero coin shows the claim button.
               if (userStep.isDayReceive) {
                    findViewById<LinearLayout>(R.id.layout_receive_yes).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_receive).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_state).text = "已领取昨日奖励"
                }
               else if (userStep.coin == 0) {
                    findViewById<LinearLayout>(R.id.layout_receive_yes).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_receive).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_state).text = "暂无可领奖励"

                } else {
                    findViewById<LinearLayout>(R.id.layout_receive_yes).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_receive).visibility = View.VISIBLE

                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }

    private fun receiveNewReward() {

        NetHelper.getInstance().receiveNewStepReward(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The new-user entry is hidden as soon as the server accepts the claim. The dialog
                // shows the server's message, which must be non-null or the !! throws.
                findViewById<LinearLayout>(R.id.layout_new_reward).visibility = View.GONE
                activity.createRewardDialog(responseInfo.message!!)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // A rejected claim shows the server's message as a toast. onFailure shows nothing.
                showToastShort(responseInfo.message!!)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }

    private fun receiveDayReward() {
        NetHelper.getInstance().receiveDayStepReward(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                activity.createRewardDialog(responseInfo.message!!)
                // Switches to the same claimed state that the step-info response shows when
                // isDayReceive is true, so the screen matches without reloading.
                findViewById<LinearLayout>(R.id.layout_receive_yes).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_receive).visibility = View.GONE
                findViewById<TextView>(R.id.tv_state).text = "已领取昨日奖励"

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message!!)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }


    /**
     * Fills only the coin total in the header. It runs separately from the step-info request,
     * which supplies the per-day coin value.
     */
    fun getMyUserInfo() {
        NetHelper.getInstance().getMyUserInfo(object : NetRequestCallBack {

            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // optInt returns 0 when "coin" is missing or not numeric, so encodeNum then gets
                // 0. dataObj itself must be non-null.
                findViewById<TextView>(R.id.tv_coin_num).text =
                    encodeNum(responseInfo.dataObj!!.optInt("coin"))
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }
}

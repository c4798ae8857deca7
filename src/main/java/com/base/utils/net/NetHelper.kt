/*
 * Builds and sends the app's HTTP API calls. Each public method on the NetHelper singleton creates
 * a fresh NetRequest for one server path, attaches that call's parameters, and returns the
 * Callback.Cancelable that NetRequest.post or postData hands back; the outcome reaches the
 * caller's NetRequestCallBack. No request state is kept between calls. The shared inputs are read
 * from BaseInfo at call time: mainly the login flag and the token that most methods attach as
 * appToken, plus a bearer token for the two uploads that use an authorization header. Paged lists
 * send the page as number and the size as limit, and doFollow also writes a refresh flag through
 * DBHelper before sending.
 */
package com.base.utils.net

import com.base.BaseInfo
import com.base.utils.DBHelper
import com.base.utils.UpdateHelper
import com.melbevio.fawn_health.model.ArchiveModel
import com.melbevio.fawn_health.model.OrderModel
import java.io.File
import org.xutils.common.Callback

/**
 * The private constructor leaves the holder object as the only place an instance is created. The
 * class has no fields of its own, so that single instance is shared by every caller without any
 * per-call setup or teardown.
 */
class NetHelper private constructor() {

    /**
     * Both accessors return the same holder-owned instance: the instance property for Kotlin code,
     * and getInstance() as an ordinary function.
     */
    companion object {
        /**
         * Without this rename the property getter would compile to a JVM method named getInstance,
         * which clashes with the getInstance() function below. Renaming it to instance lets both
         * exist, so Java sees NetHelper.Companion.instance() and
         * NetHelper.Companion.getInstance().
         */
        @get:JvmName("instance")
        val instance: NetHelper
            get() = NetHelperHolder.instance

        // Most callers use the getter form.
        fun getInstance(): NetHelper = instance
    }

    /**
     * Holder idiom: the JVM initialises this object the first time instance reads it, so NetHelper
     * is built lazily and only once, and class initialisation makes that first build thread-safe.
     */
    private object NetHelperHolder {
        /**
         * This is a val inside an object, so after the first access it is never replaced for the
         * life of the process.
         */
        val instance = NetHelper()
    }

    /**
    获取验证码
     */
    fun doLoginCode(phone: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // This method sends no appToken and reads nothing from BaseInfo, so it behaves the same
        // whether or not a user is logged in. The phone string goes out exactly as given, with no
        // format or empty check here.
        val netRequest = NetRequest("/api/appmessage")
        netRequest.addParam("mobile", phone)
        return netRequest.post(callBack)
    }

    /**
     * 三方登录接口
     */
    fun doLogin3rd(type: String, openId: String, nickname: String, headImgUrl: String, sex: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // The third-party profile fields are sent without any token. All five values are added on
        // every call and none is skipped for an empty string here; sex travels as an Int.
        val netRequest = NetRequest("/api/wechatLogin")
        netRequest.addParam("type", type)
        netRequest.addParam("openId", openId)
        netRequest.addParam("nickname", nickname)
        netRequest.addParam("sex", sex)
        netRequest.addParam("headImgUrl", headImgUrl)
        return netRequest.post(callBack)
    }

    /**
     * 绑定三方登录
     */
    fun bind3rd(type: String, openId: String, nickname: String, headImgUrl: String, sex: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // Unlike most methods, appToken is read without the BaseInfo.isLogin guard, so the caller
        // must already be logged in with tokenInfo set. If tokenInfo is null, the !! throws
        // NullPointerException before post is reached and no Cancelable is returned. The other
        // parameters match doLogin3rd.
        val netRequest = NetRequest("/api/tying")
        netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("openId", openId)
        netRequest.addParam("nickname", nickname)
        netRequest.addParam("sex", sex)
        netRequest.addParam("headImgUrl", headImgUrl)
        return netRequest.post(callBack)
    }

    /**
     * 登录
     */
    fun doLoginVerify(phone: String, sms_code: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // Posts mobile and code to /api/applogin. bindPhone reuses the same path and adds openId,
        // so any change to this endpoint's parameters affects both methods.
        val netRequest = NetRequest("/api/applogin")
        netRequest.addParam("mobile", phone)
        netRequest.addParam("code", sms_code)
        return netRequest.post(callBack)
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(phone: String, code: String, openId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same path and same first two parameters as doLoginVerify; on the wire, the extra openId
        // is all that sets this call apart.
        val netRequest = NetRequest("/api/applogin")
        netRequest.addParam("mobile", phone)
        netRequest.addParam("code", code)
        netRequest.addParam("openId", openId)
        return netRequest.post(callBack)
    }

    /**
     * 修改名称
     */
    fun editName(appNickname: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // This is the token pattern used by most methods below. appToken is added only when
        // BaseInfo.isLogin is true, so a logged-out call still goes out, just without a token. The
        // !! still throws if isLogin is true while tokenInfo is null, so those two BaseInfo values
        // must be kept consistent with each other.
        val netRequest = NetRequest("/api/appupdateName")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("appNickname", appNickname)
        return netRequest.post(callBack)
    }

    /**
     * 上传头像
     */
    fun uploadAvatarUrl(uid: Int, file: File, callBack: NetRequestCallBack): Callback.Cancelable {
        // The user id is built into the path rather than sent as a parameter; for example, uid 7
        // gives /api/users/7/avatar. Nothing here checks that uid is positive, so 0 or a negative
        // number becomes part of the path as is.
        val netRequest = NetRequest("/api/users/" + uid + "/avatar")
        // This request authenticates with an authorization header holding Bearer plus
        // BaseInfo.getPcTokenInfo(), not with appToken. postFile uses the same header, while
        // uploadFile sends appToken instead.
        netRequest.addHeader("authorization", "Bearer " + BaseInfo.getPcTokenInfo())
        // The File object itself is the avatar value. Whether the file exists or is readable is
        // not checked before the request is built.
        netRequest.addParam("avatar", file)
        // postData is used rather than post. The same holds for postFile and uploadFile, the only
        // other methods here that add a File parameter.
        return netRequest.postData(callBack)
    }

    /**
     * Uploads a file to /api/attachments with the same bearer header as uploadAvatarUrl, plus a
     * numeric type. The header is added whether or not BaseInfo.isLogin is true, using whatever
     * getPcTokenInfo returns.
     */
    fun postFile(type: Int, file: File, callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/attachments")
        netRequest.addHeader("authorization", "Bearer " + BaseInfo.getPcTokenInfo())
        netRequest.addParam("file", file)
        netRequest.addParam("type", type)
        return netRequest.postData(callBack)
    }

    /**
     * Takes the same file and type parameters as postFile, but uses a different path and a
     * different credential: appToken under the isLogin guard instead of a bearer header. A
     * logged-out upload therefore carries no credential at all.
     */
    fun uploadFile(type: Int, file: File, callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/uploadFile")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("file", file)
        netRequest.addParam("type", type)
        return netRequest.postData(callBack)
    }

    /**
     * 意见反馈
     */
    fun doFeedback(title: String, content: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // The login-gated appToken goes through addParam, while title and content go through
        // addBodyParam. No other method in this class calls addBodyParam, so these two fields take
        // a different NetRequest route from every other parameter here.
        val netRequest = NetRequest("/api/feedback")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addBodyParam("title", title)
        netRequest.addBodyParam("content", content)
        return netRequest.post(callBack)
    }

    /**
     * Sends UpdateHelper.VERSION_CODE as read at call time under the key versionCode. The token is
     * optional, so this request also goes out when no one is logged in.
     */
    fun doCheckVersion(callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/edition")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("versionCode", UpdateHelper.VERSION_CODE)
        return netRequest.post(callBack)
    }

    /**
     * 获取专家圈列表
     */
    fun getTrendList(categoryId: Int, currentPage: Int, sort: Int = 0, includeString: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // Page size is fixed at 5 here instead of coming from a pageSize parameter. sort defaults
        // to 0, but includeString and callBack follow it without defaults, so a Kotlin caller can
        // skip sort only by naming the later arguments. Java callers must pass every argument,
        // because there is no JvmOverloads.
        val netRequest = NetRequest("/api/appthreads")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("categoryId", categoryId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", 5)
        netRequest.addParam("sort", sort)
        netRequest.addParam("include", includeString)
        return netRequest.post(callBack)
    }

    /**
     * 获取每日推荐专家圈话题
     */
    fun getDailyTopicTrendList(currentPage: Int, pageSize: Int = 5, callBack: NetRequestCallBack): Callback.Cancelable {
        // Paged by number and limit like the other list calls, but pageSize defaults to 5 here,
        // while most list methods default to 10. Because a default sits before the non-default
        // callBack, positional Kotlin calls must supply pageSize or name callBack.
        val netRequest = NetRequest("/api/mostTopicThread")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取话题分类信息
     */
    fun getTopicCategoryList(callBack: NetRequestCallBack): Callback.Cancelable {
        // The request carries only the optional appToken. getDepartDiseaseList,
        // getBodyPartDiseaseList and getRecentHotList below follow the same shape, each with its
        // own path.
        val netRequest = NetRequest("/api/topicCategoryList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取科室信息
     */
    fun getDepartDiseaseList(callBack: NetRequestCallBack): Callback.Cancelable {
        // No parameter beyond the optional token; the path alone selects which list is returned.
        val netRequest = NetRequest("/api/departmentIllnessList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取身体部位信息
     */
    fun getBodyPartDiseaseList(callBack: NetRequestCallBack): Callback.Cancelable {
        // Same shape as getDepartDiseaseList, differing only in path.
        val netRequest = NetRequest("/api/partIllnessList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取近期热点
     */
    fun getRecentHotList(callBack: NetRequestCallBack): Callback.Cancelable {
        // Again only the optional token is sent, so the request is the same for every logged-out
        // caller.
        val netRequest = NetRequest("/api/latelyHotTopic")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取首页推荐专家圈列表
     */
    fun getIndexRecommendTrendList(currentPage: Int, pageSize: Int = 5, callBack: NetRequestCallBack): Callback.Cancelable {
        // Shares its shape with getIndexRecommendList, getIndexFollowList and getIndexCircleList:
        // optional token, number and limit, with pageSize defaulting to 5. Only the path differs,
        // so a call with currentPage 2 on any of them asks for page 2 with a limit of 5.
        val netRequest = NetRequest("/api/recommendThreadList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取首页推荐列表
     */
    fun getIndexRecommendList(currentPage: Int, pageSize: Int = 5, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same parameters as getIndexRecommendTrendList, posted to /api/apppush.
        val netRequest = NetRequest("/api/apppush")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取首页关注列表
     */
    fun getIndexFollowList(currentPage: Int, pageSize: Int = 5, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same parameters again, posted to /api/followThreadList; when logged out, nothing in the
        // request identifies whose follows to list.
        val netRequest = NetRequest("/api/followThreadList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取广告配置参数
     */
    fun getAdConfig(callBack: NetRequestCallBack): Callback.Cancelable {
        // No token is attached even when a user is logged in, so every caller sends the identical
        // request.
        val netRequest = NetRequest("/api/adConfig")
        return netRequest.post(callBack)
    }

    /**
     * 获取首页板块信息
     */
    fun getIndexCircleList(currentPage: Int, pageSize: Int = 5, callBack: NetRequestCallBack): Callback.Cancelable {
        // Another default-5 page request, this one for /api/circle.
        val netRequest = NetRequest("/api/circle")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取专家圈详情
     */
    fun getTrendDetail(threadId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // threadId is a String here, while getCourseDetail takes an Int threadId; each is passed
        // to addParam as received.
        val netRequest = NetRequest("/api/appthreaddeInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        return netRequest.post(callBack)
    }

    /**
     * 获取专家圈详情下的评论列表
     */
    fun getTrendCommentList(threadId: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Comment pages default to 10 items. Page and size are sent as number and limit alongside
        // the thread id.
        val netRequest = NetRequest("/api/apppostInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取回复列表
     */
    fun getReplyList(threadId: String, postId: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Both threadId and postId are always sent, so replies are narrowed to one post inside one
        // thread, with paging after them.
        val netRequest = NetRequest("/api/apppostInfoList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        netRequest.addParam("postId", postId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取话题
     */
    fun getTopicListByKeyword(keyword: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // One of several keyword searches (topics here; threads, articles, users and foods below)
        // that share keyword, number and limit and differ only in path. The keyword is sent as
        // given, with no trimming or empty check.
        val netRequest = NetRequest("/api/appsearchTopic")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("keyword", keyword)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取专家圈
     */
    fun getTrendListByKeyword(keyword: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same parameters as getTopicListByKeyword, posted to /api/appsearchThread.
        val netRequest = NetRequest("/api/appsearchThread")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("keyword", keyword)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取文章列表
     */
    fun getArticleListByKeyword(keyword: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same parameters as the other keyword searches, posted to /api/appSearchArticle.
        val netRequest = NetRequest("/api/appSearchArticle")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("keyword", keyword)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * Only the optional token is sent, so a logged-out call carries no user-identifying parameter
     * at all.
     */
    fun getWaterListByAge(callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/crowdList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * Same shape as getWaterListByAge: the optional token is the only parameter.
     */
    fun getTodayDrinkInfo(callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/todayDrinkInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * /api/todayDrinkAdd
     */
    fun addDrink(crowdDrinkId: Int, ml: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // crowdDrinkId and ml are forwarded as integers without checks, so zero or negative
        // amounts reach the server unchanged.
        val netRequest = NetRequest("/api/todayDrinkAdd")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("crowdDrinkId", crowdDrinkId)
        netRequest.addParam("ml", ml)
        return netRequest.post(callBack)
    }

    /**
     * 获取饮水记录
     */
    fun getDrinkRecordList(date: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // The date string goes out under the key time, after the paging fields; its format is
        // whatever the caller passes.
        val netRequest = NetRequest("/api/todayDrinkList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        netRequest.addParam("time", date)
        return netRequest.post(callBack)
    }

    /**
     * 设置饮水计划
     */
    fun setDrinkPlan(ml: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // The plan is a single ml value, sent under the same key that addDrink uses for one
        // intake.
        val netRequest = NetRequest("/api/todayPlan")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("ml", ml)
        return netRequest.post(callBack)
    }

    /**
     * 获取当前优惠卷类型
     */
    fun getCouponListByType(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // This is the first of three calls to /api/couponlist; the caller's type goes out with
        // couponType 0. The overload below keeps the same name and is chosen by the first
        // argument's type: Int here, String threadId there.
        val netRequest = NetRequest("/api/couponlist")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("couponType", 0)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取当前贴适配的优惠卷类型
     */
    fun getCouponListByType(threadId: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // This overload is picked when the first argument is a String. type is fixed at 0,
        // threadId is added, and couponType is 0 as in the Int overload.
        val netRequest = NetRequest("/api/couponlist")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", 0)
        netRequest.addParam("threadId", threadId)
        netRequest.addParam("couponType", 0)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取快乐币可用优惠卷
     */
    fun getCoinCouponList(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same path with type 0, but couponType is 1; no other coupon request in this class sets
        // couponType to 1.
        val netRequest = NetRequest("/api/couponlist")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", 0)
        netRequest.addParam("couponType", 1)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取话题
     */
    fun getTopicListByType(currentPage: Int, type: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Three methods share /api/apptopicInfo. This one sends the caller's type with paging;
        // getTopicListByUid fixes type at 1 and adds uid; getTopicDetail sends topicId and type
        // without paging. Note that currentPage comes before type in this signature.
        val netRequest = NetRequest("/api/apptopicInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取他人话题列表
     */
    fun getTopicListByUid(currentPage: Int, uid: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // type is fixed at 1 and uid is added, so getTopicListByType(page, 1) sends the same
        // fields minus uid.
        val netRequest = NetRequest("/api/apptopicInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", 1)
        netRequest.addParam("uid", uid)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取首页推荐位
     */
    fun getRecommendListByType(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Three variants post to /api/recommendList. This one sends property (taken from type) and
        // paging; getRecommendListByTypeAndId adds recommendId; getRecommendListByTypeAndIdAndCate
        // also adds courseCid when it is non-zero.
        val netRequest = NetRequest("/api/recommendList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        netRequest.addParam("property", type)
        return netRequest.post(callBack)
    }

    /**
     * 获取推荐位详情
     */
    fun getRecommendListByTypeAndId(type: Int, recommendId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Adds recommendId to the fields of getRecommendListByType; recommendId is always sent,
        // including 0.
        val netRequest = NetRequest("/api/recommendList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("recommendId", recommendId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        netRequest.addParam("property", type)
        return netRequest.post(callBack)
    }

    /**
     * A courseCid of 0 leaves that filter out. For example, (2, 9, 0, 1) sends recommendId 9,
     * number 1, limit 10 and property 2 with no courseCid, while courseCid 4 would add
     * courseCid=4.
     */
    fun getRecommendListByTypeAndIdAndCate(type: Int, recommendId: Int, courseCid: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/recommendList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("recommendId", recommendId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        netRequest.addParam("property", type)
        if (courseCid != 0)
            netRequest.addParam("courseCid", courseCid)
        return netRequest.post(callBack)
    }

    fun getRecommendUserList(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // type is fixed at 0, so callers cannot choose another value through this method.
        val netRequest = NetRequest("/api/apprecoUser")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("type", 0)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取活动信息
     */
    fun getActivity(activityId: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // A single lookup by activityId, with the optional token.
        val netRequest = NetRequest("/api/appreceive")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("activityId", activityId)
        return netRequest.post(callBack)
    }

    /**
     * 获取话题详情下的专家圈
     */
    fun getTopicTrendList(topicId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Lists threads under one Int topicId, paged with a default size of 10.
        val netRequest = NetRequest("/api/apptopicThread")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("topicId", topicId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(uid: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // A uid of 0 means no uid: the parameter is dropped and the request carries only the
        // optional token. Any other value, negatives included, is sent.
        val netRequest = NetRequest("/api/appuser")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        if (uid != 0)
            netRequest.addParam("uid", uid)
        return netRequest.post(callBack)
    }
    /**
     * 获取用户信息
     */
    fun getMyUserInfo(callBack: NetRequestCallBack): Callback.Cancelable {
        // Posts to a different path, /api/userinfo, with no uid at all; getUserInfo(0) is the
        // nearest request on /api/appuser.
        val netRequest = NetRequest("/api/userinfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取他人专家圈列表
     */
    fun getUserTrendList(type: String, uid: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // type is a String here, sent with uid and paging; none of the values is checked.
        val netRequest = NetRequest("/api/userThreadList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("uid", uid)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取话题详情
     */
    fun getTopicDetail(topicId: Int, type: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // Sends no paging fields, which is what sets this request apart from getTopicListByType on
        // the same path.
        val netRequest = NetRequest("/api/apptopicInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("topicId", topicId)
        netRequest.addParam("type", type)
        return netRequest.post(callBack)
    }

    /**
     * 获取课程详情
     */
    fun getCourseDetail(threadId: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // Course details are looked up by an Int threadId, unlike the String threadId used by
        // getTrendDetail and getArticleDetail.
        val netRequest = NetRequest("/api/courseInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        return netRequest.post(callBack)
    }

    /**
     * 获取热门搜索关键词
     */
    fun getHotKeywords(callBack: NetRequestCallBack): Callback.Cancelable {
        // Both this method and getAppKeywords post to /api/appKeyword. This one leaves out type
        // entirely, while getAppKeywords always sends it.
        val netRequest = NetRequest("/api/appKeyword")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取app热搜词
     */
    fun getAppKeywords(type: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // Adds the caller's type to the getHotKeywords request.
        val netRequest = NetRequest("/api/appKeyword")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        return netRequest.post(callBack)
    }

    /**
     * 获取用户列表
     */
    fun getUserListByKeyword(keyword: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Keyword search on /api/appsearchUser, with the same parameters as the other keyword
        // searches.
        val netRequest = NetRequest("/api/appsearchUser")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("keyword", keyword)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取疾病标签列表
     */
    fun getBaseDiseaseInfo(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token; the response is the disease tag list for that path.
        val netRequest = NetRequest("/api/appDisease")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取疾病详情
     */
    fun getDiseaseDetail(diseaseId: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // diseaseId is sent as given; no sentinel value drops it, unlike the -1 filters further
        // down.
        val netRequest = NetRequest("/api/illnessInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("diseaseId", diseaseId)
        return netRequest.post(callBack)
    }

    /**
     * 获取科室详情
     */
    fun getDepartDetail(departmentId: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // departmentId is always sent, even when it is -1 or 0.
        val netRequest = NetRequest("/api/departmentInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("departmentId", departmentId)
        return netRequest.post(callBack)
    }

    /**
     * 获取关注与粉丝
     */
    fun getFollowInfo(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // type is forwarded unchanged after the paging fields; this method does not interpret it.
        val netRequest = NetRequest("/api/appfollowInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        netRequest.addParam("type", type)
        return netRequest.post(callBack)
    }

    /**
     * 获取黑名单
     */
    fun getBlackList(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Plain paged request with the optional token and a default page size of 10.
        val netRequest = NetRequest("/api/appdenyInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取我的收藏
     */
    fun getCollectListByType(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // type picks the collection kind and is sent before number and limit.
        val netRequest = NetRequest("/api/appfavoriteInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * Same fields as getCollectListByType, posted to /api/myCourse.
     */
    fun getCourseListByType(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/myCourse")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取订单列表
     */
    fun getOrderListByType(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same fields again, posted to /api/appordersList.
        val netRequest = NetRequest("/api/appordersList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取快乐币任务列表
     */
    fun getTaskList(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/mytask")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取vip显示列表
     */
    fun getVipGoodsList(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/goodslist")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取用户新优标签以及系统标签
     */
    fun getTagListByType(type: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // Three methods post to /api/slap. This one forwards the caller's type string; addTag
        // fixes type to update and adds slapid; deleteTag sends slapid with a fixed action value
        // and no type.
        val netRequest = NetRequest("/api/slap")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        return netRequest.post(callBack)
    }

    /**
     * 添加标签
     */
    fun addTag(tagId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // tagId travels under the key slapid, together with the fixed type update.
        val netRequest = NetRequest("/api/slap")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", "update")
        netRequest.addParam("slapid", tagId)
        return netRequest.post(callBack)
    }

    /**
     * 添加视频记录
     */
    fun addVideoRecordList(threadId: String, videoId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // appToken is read without the isLogin guard, so this must run only while tokenInfo is
        // set; otherwise the !! throws NullPointerException and no request is sent.
        val netRequest = NetRequest("/api/userVideo")
        netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        netRequest.addParam("videoId", videoId)
        return netRequest.post(callBack)
    }

    /**
     * 添加订单
     */
    fun addOrder(orderModel: OrderModel, callBack: NetRequestCallBack): Callback.Cancelable {
        // The parameters depend on orderModel.type: 6 adds coin and couponId, 7 adds isHealthy 1
        // and coinCouponSum, and any other type adds neither. goodsId and orderPrice are sent in
        // every case.
        val netRequest = NetRequest("/api/apporders")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", orderModel.type)
        // For type 6 with goodsId 3, the request carries type, coin, couponId, goodsId and
        // orderPrice in that order, preceded by appToken when logged in.
        if (orderModel.type == 6) {
            netRequest.addParam("coin", orderModel.coin)
            netRequest.addParam("couponId", orderModel.couponId)
        }
        // This is a second if rather than else-if, but type cannot equal both 6 and 7, so at most
        // one branch adds fields.
        if (orderModel.type == 7) {
            netRequest.addParam("isHealthy", 1)
            netRequest.addParam("coinCouponSum", orderModel.coinCouponSum)
        }
        netRequest.addParam("goodsId", orderModel.goodsId)
        netRequest.addParam("orderPrice", orderModel.orderPrice)
        return netRequest.post(callBack)
    }

    /**
     * 获取订单详情
     */
    fun getOrderInfo(orderSn: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // orderSn is the only key for order lookup here, and likewise for getPayInfo,
        // getAliPayInfo and delOrder.
        val netRequest = NetRequest("/api/appordersInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("orderSn", orderSn)
        return netRequest.post(callBack)
    }

    /**
     * 获取支付订单号
     */
    fun getPayInfo(orderSn: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // getPayInfo and getAliPayInfo send identical fields and differ only in path.
        val netRequest = NetRequest("/api/apppayorder")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("orderSn", orderSn)
        return netRequest.post(callBack)
    }

    /**
     * 获取支付宝订单号
     */
    fun getAliPayInfo(orderSn: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same orderSn request as getPayInfo, posted to /api/alipayAppPay.
        val netRequest = NetRequest("/api/alipayAppPay")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("orderSn", orderSn)
        return netRequest.post(callBack)
    }

    /**
     * 删除标签
     */
    fun deleteTag(tagId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // Unlike addTag, no type parameter is sent; the fixed action string takes its place.
        val netRequest = NetRequest("/api/slap")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("slapid", tagId)
        netRequest.addParam("action", "wicr")
        return netRequest.post(callBack)
    }

    /**
     * 删除专家圈/回复
     */
    fun deleteThreadOrComment(id: String, type: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // Both id and type are Strings forwarded unchanged; no mapping or check happens here.
        val netRequest = NetRequest("/api/appdeletePost")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("id", id)
        return netRequest.post(callBack)
    }

    /**
     * 获取点赞列表
     */
    fun getZanListById(postId: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Like-list pages are keyed by postId, with number and limit after it.
        val netRequest = NetRequest("/api/appLikedUser")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("postId", postId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 发布专家圈
     */
    fun publishTrend(categoryId: Int, attachmentsId: String, attributesType: Int, content: String, topicId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // categoryId is sent under the key categoriesId. attachmentsId goes out only when
        // attributesType is non-zero, and topicId only when it is non-empty. For example,
        // attributesType 0 with topicId "" sends categoriesId, attributesType and content, plus
        // the optional token.
        val netRequest = NetRequest("/api/apprelease")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("categoriesId", categoryId)
        if (attributesType != 0) {
            netRequest.addParam("attachmentsId", attachmentsId)
        }
        netRequest.addParam("attributesType", attributesType)
        netRequest.addParam("content", content)
        if (topicId.length > 0)
            netRequest.addParam("topicId", topicId)
        return netRequest.post(callBack)
    }

    /**
     * 评论
     */
    fun postComment(threadId: String, type: Int, attachmentsId: String, replyId: Int, content: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // The type argument itself is never sent; a non-zero value only causes attachmentsId to be
        // added. Likewise, replyId 0 leaves replyId out, and any other value is sent.
        val netRequest = NetRequest("/api/apppost")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        if (type != 0)
            netRequest.addParam("attachmentsId", attachmentsId)
        if (replyId != 0)
            netRequest.addParam("replyId", replyId)
        netRequest.addParam("content", content)
        return netRequest.post(callBack)
    }

    /**
     * 点赞
     */
    fun doZan(postId: String, isLiked: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // The caller's isLiked is sent unchanged and type is fixed to posts; this class neither
        // reads nor flips any stored like state.
        val netRequest = NetRequest("/api/appfabulou")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("postId", postId)
        netRequest.addParam("isLiked", isLiked)
        netRequest.addParam("type", "posts")
        return netRequest.post(callBack)
    }

    /**
     * 步数点赞
     */
    fun doStepZan(walkId: Int, isLiked: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // Step likes use their own path, keyed by an Int walkId, with no type field.
        val netRequest = NetRequest("/api/likeWalk")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("walkId", walkId)
        netRequest.addParam("isLiked", isLiked)
        return netRequest.post(callBack)
    }

    /**
     * 话题订阅
     */
    fun doSubscribe(topicId: String, isTopic: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // topicId is a String here, although getTopicTrendList takes an Int topicId. isTopic is
        // forwarded as an Int.
        val netRequest = NetRequest("/api/apprbookTopic")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("topicId", topicId)
        netRequest.addParam("isTopic", isTopic)
        return netRequest.post(callBack)
    }

    /**
     * 获取签到信息/签到
     */
    fun doSign(type: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // The type string is the only parameter besides the optional token, and it is forwarded
        // unchecked.
        val netRequest = NetRequest("/api/appSign")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        return netRequest.post(callBack)
    }

    /**
     * 关注
     */
    fun doFollow(uid: String, isFollow: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // uid is a String here, unlike the Int uid of getUserInfo and getTopicListByUid.
        val netRequest = NetRequest("/api/appfollow")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("uid", uid)
        netRequest.addParam("isFollow", isFollow)
        // The flag is set to true before the request is even sent, so it is raised whether or not
        // the follow later succeeds, fails or is cancelled.
        DBHelper.putBooleanData(DBHelper.KEY_NEED_REFRESH_FOLLOW_LIST, true)
        return netRequest.post(callBack)
    }

    /**
     * 添加话题
     */
    fun addTopic(content: String, des: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // content and des are both sent as given; an empty des is not dropped.
        val netRequest = NetRequest("/api/appreleaseTopic")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("content", content)
        netRequest.addParam("des", des)
        return netRequest.post(callBack)
    }

    /**
     * 添加举报
     */
    fun addReport(threadId: String, postId: String, type: Int, reason: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // threadId and postId are both always sent, empty or not, together with the Int type and
        // the reason text.
        val netRequest = NetRequest("/api/appreports")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        netRequest.addParam("postId", postId)
        netRequest.addParam("type", type)
        netRequest.addParam("reason", reason)
        return netRequest.post(callBack)
    }

    /**
     * 添加营养档案
     */
    fun addArchive(archiveModel: ArchiveModel, callBack: NetRequestCallBack): Callback.Cancelable {
        // One path, /api/appArchive, serves add, update, delete and list, and the type parameter
        // picks the action. Here an archiveId of 0 means a new archive (type add, no archiveId);
        // for example, archiveId 42 sends type update and archiveId 42.
        val netRequest = NetRequest("/api/appArchive")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("amlUsername", archiveModel.amlUsername)//档案名称
        netRequest.addParam("rel", archiveModel.rel)
        netRequest.addParam("sex", archiveModel.sex)
        netRequest.addParam("datebirth", archiveModel.datebirth)//生日
        // Concatenating with an empty string turns phone into a String before it reaches addParam.
        netRequest.addParam("phone", "" + archiveModel.phone)
        // height and weight are converted with toString(), so addParam receives their text form
        // rather than the numbers.
        netRequest.addParam("height", archiveModel.height.toString())//身高
        netRequest.addParam("weight", archiveModel.weight.toString())//体重
        netRequest.addParam("marriage", archiveModel.marriage)//婚姻状况
        netRequest.addParam("diseaseIds", archiveModel.diseaseIds)//病史
        netRequest.addParam("allergyIds", archiveModel.allergyIds)//过敏源
        netRequest.addParam("familyIds", archiveModel.familyIds)//家族病史
        if (archiveModel.archiveId != 0) {
            netRequest.addParam("type", "update")
            netRequest.addParam("archiveId", archiveModel.archiveId)//更新时需要
        } else
            netRequest.addParam("type", "add")
        return netRequest.post(callBack)
    }

    /**
     * 删除档案
     */
    fun deleteArchive(archiveId: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // Sends type del with the archiveId; nothing here rejects an archiveId of 0.
        val netRequest = NetRequest("/api/appArchive")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("archiveId", archiveId)
        netRequest.addParam("type", "del")
        return netRequest.post(callBack)
    }

    /**
     * 获取档案列表
     */
    fun getArchiveList(callBack: NetRequestCallBack): Callback.Cancelable {
        // Sends type list alone, with no archive id, so the list is selected by the token.
        val netRequest = NetRequest("/api/appArchive")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", "list")
        return netRequest.post(callBack)
    }

    /**
     * 收藏
     */
    fun doCollect(threadId: String, isFavorite: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // type is fixed to threads and isFavorite is forwarded unchanged; foods use doCollectFood
        // on a separate path.
        val netRequest = NetRequest("/api/apphide")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        netRequest.addParam("isFavorite", isFavorite)
        netRequest.addParam("type", "threads")
        return netRequest.post(callBack)
    }

    /**
     * 删除订单
     */
    fun delOrder(orderSn: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // orderSn is sent as given, and the optional token comes before it.
        val netRequest = NetRequest("/api/delorders")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("orderSn", orderSn)
        return netRequest.post(callBack)
    }

    /**
     * 删除消息
     */
    fun delMsg(id: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // The message id is a String forwarded unchanged.
        val netRequest = NetRequest("/api/appdelNotifica")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("id", id)
        return netRequest.post(callBack)
    }

    /**
     * 获取健康中心 biu分类信息
     */
    fun getCenterCategoryList(callBack: NetRequestCallBack): Callback.Cancelable {
        // No token and no parameters are sent, so the request is identical for every user.
        val netRequest = NetRequest("/api/coreCategory")
        return netRequest.post(callBack)
    }

    /**
     * 获取所有直播列表
     */
    fun getCenterCourseCategoryList(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // No token is sent here either, so course category pages go out the same whether or not a
        // user is logged in; type is forwarded between number and limit.
        val netRequest = NetRequest("/api/courseCategory")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("type", type)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * No token and no parameters are sent.
     */
    fun getCourseCateList(callBack: NetRequestCallBack): Callback.Cancelable {
        val netRequest = NetRequest("/api/courseCategoryList")
        return netRequest.post(callBack)
    }

    /**
     * 获取健康中心 biu分类所有信息
     */
    fun getCenterMixCourseCategoryList(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // property is fixed at 1 on /api/currencyCategory, which makes this the same request as
        // getBannerList(1, page, size); neither attaches a token.
        val netRequest = NetRequest("/api/currencyCategory")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("property", 1)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据分类筛选获取健康中心 文章列表
     */
    fun getArticleHeadByCateId(cId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same path as getCenterMixCourseCategoryList and getBannerList, but sends cId instead of
        // property and attaches the optional token.
        val netRequest = NetRequest("/api/currencyCategory")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("cId", cId)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 提交投票
     */
    fun postQuestionChoose(answerId: Int, choose: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // answerId and choose are both Ints forwarded without range checks.
        val netRequest = NetRequest("/api/chooseAnswer")
        netRequest.addParam("answerId", answerId)
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("choose", choose)
        return netRequest.post(callBack)
    }

    /**
     * 根据分类筛选获取健康中心 问答列表
     */
    fun getQuestionListByCateId(cId: Int, type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // cId and type are both sent, between number and limit.
        val netRequest = NetRequest("/api/answerList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("cId", cId)
        netRequest.addParam("type", type)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取健康中心 问答详情
     */
    fun getQuestionDetail(answerId: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // A single lookup by answerId, with no paging.
        val netRequest = NetRequest("/api/answerInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("answerId", answerId)

        return netRequest.post(callBack)
    }


    /**
     * 获取健康中心/首页 首页轮播图和活动信息
     */
    fun getBannerList(property: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // property comes from the caller, and no token is sent, so nothing in this request varies
        // with the logged-in user.
        val netRequest = NetRequest("/api/currencyCategory")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("property", property)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取课程列表
     */
    fun getCenterList(courseGroupId: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // courseGroupId is a String passed through unchanged, followed by paging.
        val netRequest = NetRequest("/api/courseList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("courseGroupId", courseGroupId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 快乐币列表
     */
    fun getCoinList(type: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // type is forwarded before the paging fields, with a default page size of 10.
        val netRequest = NetRequest("/api/coinlist")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }


    /**
     * 获取热门科室
     */
    fun getHotDepartment(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/hotDepartment")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取热门部位
     */
    fun getHotPart(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/hotPart")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取热门疾病
     */
    fun getHotDiseaseList(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // A paged request without any filter parameter.
        val netRequest = NetRequest("/api/hotIllnessList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 学分列表
     */
    fun getGradeList(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // A paged request without any filter parameter.
        val netRequest = NetRequest("/api/creditlist")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取健康中心文章列表
     */
    fun getArticleListByCateId(categoryId: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // categoryId is a String here, unlike the Int categoryId of getTrendList.
        val netRequest = NetRequest("/api/corearticleList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("categoryId", categoryId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取健康中心文章详情
     */
    fun getArticleDetail(threadId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // A single lookup by a String threadId.
        val netRequest = NetRequest("/api/corearticleInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        return netRequest.post(callBack)
    }

    /*
     *获取消息列表
     */
    fun getNotification(type: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // getNotification posts to /api/appnotify, while getNotificationList posts to
        // /api/notificationList with the same type, number and limit fields; only the path tells
        // them apart.
        val netRequest = NetRequest("/api/appnotify")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取栏目列表
     */
    fun getMfkVideoColumn(columnId: Int, type: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // A columnId of -1 leaves the column filter out; any other value, including 0, is sent.
        // type is always sent.
        val netRequest = NetRequest("/api/mfkColumn")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        if (columnId != -1)
            netRequest.addParam("columnId", columnId)
        netRequest.addParam("type", type)
        return netRequest.post(callBack)
    }

    /**
     * 获取健康问答列表
     */
    fun getMfkQAList(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // A plain paged request on /api/doctorAskList; getMfkQAListByMixId adds optional filters
        // on the same path.
        val netRequest = NetRequest("/api/doctorAskList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据筛选条件获取健康问答列表
     */
    fun getMfkQAListByMixId(currentPage: Int, departmentId: Int, diseaseId: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Passing -1 for departmentId or diseaseId drops that filter, so (1, -1, -1) sends the
        // same fields as getMfkQAList(1). Note that currentPage is the first argument here.
        val netRequest = NetRequest("/api/doctorAskList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        if (departmentId != -1)
            netRequest.addParam("departmentId", departmentId)
        if (diseaseId != -1)
            netRequest.addParam("diseaseId", diseaseId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取健康问答详情
     */
    fun getMfkQADetail(threadId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // A single lookup by a String threadId.
        val netRequest = NetRequest("/api/doctorAskInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        return netRequest.post(callBack)
    }

    /**
     * 获取健康专家信息
     */
    fun getMfkDoctorDetail(uid: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // uid is always sent; no sentinel drops it.
        val netRequest = NetRequest("/api/mfkDoctor")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("uid", uid)
        return netRequest.post(callBack)
    }

    /**
     * 获取栏目视频列表
     */
    fun getMfkVideoByColumnId(columnId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // columnId is always sent here, including -1; getMfkVideoByMultiId is the variant that
        // treats -1 as no filter.
        val netRequest = NetRequest("/api/mfkColumnList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("columnId", columnId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据筛选条件获取栏目视频列表
     */
    fun getMfkVideoByMultiId(columnId: Int, departmentId: Int, diseaseId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Any of the three ids may be -1. For example, (-1, 12, -1, 2) sends departmentId 12,
        // number 2 and limit 10 with no columnId or diseaseId; with all three at -1, only the
        // token and paging remain.
        val netRequest = NetRequest("/api/mfkColumnList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        if (columnId != -1)
            netRequest.addParam("columnId", columnId)
        if (departmentId != -1)
            netRequest.addParam("departmentId", departmentId)
        if (diseaseId != -1)
            netRequest.addParam("diseaseId", diseaseId)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据栏目CId获取栏目数据
     */
    fun getMfkCateByCId(cId: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // A single lookup by cId.
        val netRequest = NetRequest("/api/mfkCategory")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("cId", cId)
        return netRequest.post(callBack)
    }

    /**
     * 根据专家ID获取视频列表
     */
    fun getMfkVideoByUid(uid: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // /api/mfkDoctorList is shared with getMfkQAByUid, and the fixed type string, video or
        // ask, is the only difference. The same pairing appears for /api/diseaseList and
        // /api/departmentList below.
        val netRequest = NetRequest("/api/mfkDoctorList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("uid", uid)
        netRequest.addParam("type", "video")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据专家ID获取问答列表
     */
    fun getMfkQAByUid(uid: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same fields as getMfkVideoByUid, with type ask.
        val netRequest = NetRequest("/api/mfkDoctorList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("uid", uid)
        netRequest.addParam("type", "ask")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据疾病ID获取视频列表
     */
    fun getMfkVideoByDiseaseId(diseaseId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Pairs with getMfkQAByDiseaseId on the same path; this one fixes type to video.
        val netRequest = NetRequest("/api/diseaseList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("diseaseId", diseaseId)
        netRequest.addParam("type", "video")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据科室ID获取视频列表
     */
    fun getMfkVideoByDepartId(departmentId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Pairs with getMfkQAByDepartId on the same path; this one fixes type to video.
        val netRequest = NetRequest("/api/departmentList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("departmentId", departmentId)
        netRequest.addParam("type", "video")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据疾病ID获取问答列表
     */
    fun getMfkQAByDiseaseId(diseaseId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same fields as getMfkVideoByDiseaseId, with type ask.
        val netRequest = NetRequest("/api/diseaseList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("diseaseId", diseaseId)
        netRequest.addParam("type", "ask")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 根据科室ID获取问答列表
     */
    fun getMfkQAByDepartId(departmentId: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same fields as getMfkVideoByDepartId, with type ask.
        val netRequest = NetRequest("/api/departmentList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("departmentId", departmentId)
        netRequest.addParam("type", "ask")
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取栏目视频详情
     */
    fun getMfkVideoDetail(threadId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // A single lookup by a String threadId on /api/mfkColumnInfo.
        val netRequest = NetRequest("/api/mfkColumnInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        return netRequest.post(callBack)
    }

    /**
     *获取消息列表
     */
    fun getNotificationList(type: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Same fields as getNotification, on a different path.
        val netRequest = NetRequest("/api/notificationList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 上传步数
     */
    fun updateUserSteps(walkCount: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // walkCount is a String sent as given; nothing here checks that it is numeric.
        val netRequest = NetRequest("/api/userWalkCreate")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("walkCount", walkCount)
        return netRequest.post(callBack)
    }

    /**
     * 获取步数信息
     */
    fun getUserStepInfo(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/userWalk")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取步数排行榜
     */
    fun getStepRank(callBack: NetRequestCallBack): Callback.Cancelable {
        // The ranking always requests page 1 with 30 entries; no argument lets a caller choose
        // another page or size.
        val netRequest = NetRequest("/api/walkRanking")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", 1)
        netRequest.addParam("limit", 30)
        return netRequest.post(callBack)
    }

    /**
     * 获取历史步数
     */
    fun getHistoryStep(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // History pages use number and limit, with a default size of 10.
        val netRequest = NetRequest("/api/userWalkList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 领取新人步数积分
     */
    fun receiveNewStepReward(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent, so a logged-out call reaches the server with no
        // user-identifying parameter.
        val netRequest = NetRequest("/api/noviceWalkReceive")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 领取每日步数积分
     */
    fun receiveDayStepReward(callBack: NetRequestCallBack): Callback.Cancelable {
        // Same shape as receiveNewStepReward, on a different path.
        val netRequest = NetRequest("/api/walkReceive")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 获取食物分类列表
     */
    fun getFoodCate(currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // A paged request with the optional token.
        val netRequest = NetRequest("/api/foodCategory")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取食物列表
     */
    fun getFoodList(foodCid: Int, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // foodCid is always sent, followed by paging.
        val netRequest = NetRequest("/api/foodList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("foodCid", foodCid)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 搜索食物列表
     */
    fun getFoodListByKeyword(keyword: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Keyword search on /api/foodSearch, with the same fields as the other keyword searches.
        val netRequest = NetRequest("/api/foodSearch")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("keyword", keyword)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 获取食物详情
     */
    fun getFoodDetail(foodCid: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // The foodCid argument is sent under the key foodId, the same key doCollectFood uses.
        val netRequest = NetRequest("/api/foodInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("foodId", foodCid)
        return netRequest.post(callBack)
    }

    /**
     * 收藏食物
     */
    fun doCollectFood(foodId: Int, isFavorite: Int, callBack: NetRequestCallBack): Callback.Cancelable {
        // foodId and isFavorite are forwarded as Ints unchanged.
        val netRequest = NetRequest("/api/foodUser")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("foodId", foodId)
        netRequest.addParam("isFavorite", isFavorite)
        return netRequest.post(callBack)
    }

    /**
     * 根据资讯ID获取推荐内容
     */
    fun getRecommendData(threadId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // A single lookup by a String threadId.
        val netRequest = NetRequest("/api/dataRecommend")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("threadId", threadId)
        return netRequest.post(callBack)
    }

    /**
     * 邀请列表
     */
    fun getInviteList(type: String, currentPage: Int, pageSize: Int = 10, callBack: NetRequestCallBack): Callback.Cancelable {
        // Posts a String type with paging to /api/userCouponList.
        val netRequest = NetRequest("/api/userCouponList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("number", currentPage)
        netRequest.addParam("limit", pageSize)
        return netRequest.post(callBack)
    }

    /**
     * 兑换
     */
    fun exchangeReward(userCouponIds: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // userCouponIds is one String, so any joining of several ids is done by the caller before
        // this call.
        val netRequest = NetRequest("/api/userExchange")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("userCouponIds", userCouponIds)
        return netRequest.post(callBack)
    }

    /**
     * 邀请领取列表
     */
    fun inviteCollarList(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/inviteCollarList")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 领取邀请好友跑马灯消息
     */
    fun inviteInfo(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent, to /api/activityInfo.
        val netRequest = NetRequest("/api/activityInfo")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 邀请好友说明
     */
    fun inviteNotice(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/inviteNotice")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 绑定邀请码
     */
    fun bindInviteCode(code: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // The invite code is sent as given, under the same key, code, that doLoginVerify uses for
        // its code.
        val netRequest = NetRequest("/api/bindingCode")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("code", code)
        return netRequest.post(callBack)
    }

    /**
     * 获取首页头部广告
     */
    fun getIndexBanner(callBack: NetRequestCallBack): Callback.Cancelable {
        // Only the optional token is sent.
        val netRequest = NetRequest("/api/homeBanner")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        return netRequest.post(callBack)
    }

    /**
     * 分享
     */
    fun shareLog(type: String, shareId: String, callBack: NetRequestCallBack): Callback.Cancelable {
        // type and shareId are both Strings forwarded unchanged; besides them, only the optional
        // token is sent.
        val netRequest = NetRequest("/api/shareLog")
        if (BaseInfo.isLogin)
            netRequest.addParam("appToken", BaseInfo.tokenInfo!!)
        netRequest.addParam("type", type)
        netRequest.addParam("shareId", shareId)
        return netRequest.post(callBack)
    }
}

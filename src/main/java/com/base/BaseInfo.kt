package com.base

import android.os.Build
import android.os.Environment
import android.provider.Settings
import com.base.activity.BaseData
import com.base.application.BaseApplication
import com.base.model.User
import com.base.utils.BaseUtils
import com.base.utils.DBHelper
import java.io.File

/**
 * Every member lives in the companion object, so this state is shared across the whole process;
 * the class body itself declares nothing.
 */
class BaseInfo : BaseData {

    companion object {
        private val TAG = "FaceServer"

        /**
         * 当前用户信息
         */
        var me: User? = null

        /**
         * pp_token信息
         */
        var pp_token: String? = null

        /**
         * pc_token信息
         */
        var pc_token: String? = null

        /**
         * 是否首次启动
         */
        var isFirstStart = false

        /**
         * 是否是新用户
         */
        var isNewUser = false
        var isUpdateAuto = false

        var channel_name: String? = null

        var app_dir = ""
        var ROOT_DIR: String = ""

        /**
         * 判断sd卡是否存在
         */
        fun ExistSDCard(): Boolean {
            // Compares against "mounted", the value of Environment.MEDIA_MOUNTED, so any other
            // state, including a read-only mount ("mounted_ro"), counts as no card.
            return Environment.getExternalStorageState() == "mounted"
        }

        /**
         * 是否已经登录
         */
        @get:JvmName("isLoginValue")
        val isLogin: Boolean
            get() = !BaseUtils.isEmptyString(getTokenInfo())

        // Callers use both the property and the call form.
        fun isLogin(): Boolean = isLogin

        /**
         * The getter is renamed, as with meInfo below, because its default JVM name would clash
         * with the getTokenInfo function; each read triggers the same storage lookup.
         */
        @get:JvmName("tokenInfoValue")
        val tokenInfo: String?
            get() = getTokenInfo()

        /**
         * app的token
         */
        fun getTokenInfo(): String? {
            // Each call re-reads storage and overwrites the cached pp_token, so the field is only
            // as current as the last call; isLogin negates BaseUtils.isEmptyString applied to this
            // value.
            pp_token = DBHelper.getStringData(DBHelper.KEY_PP_TOKEN, "")
            return pp_token
        }

        /**
         * 获取pc_token
         */
        fun getPcTokenInfo(): String? {
            // pc_token is written to storage only by setMeInfo; setTokenInfo touches just the pp
            // token.
            pc_token = DBHelper.getStringData(DBHelper.KEY_PC_TOKEN, "")
            return pc_token
        }

        /**
         * 储存token
         */
        fun setTokenInfo(token: String?) {
            // Writes storage only; the cached pp_token field is refreshed on the next getTokenInfo
            // call.
            DBHelper.putStringData(DBHelper.KEY_PP_TOKEN, token)
        }

        /**
         * 获取当前用户信息
         */
        fun getMeInfo(): User {
            // Creates the shared User lazily, including after clearUser has reset it to null, then
            // overwrites six fields from storage on every call. Fields not read here, such as
            // pcToken and isLabel, keep whatever setMeInfo last assigned.
            if (me == null) {
                me = User()
            }
            me!!.uid = DBHelper.getStringData(DBHelper.KEY_USER_ID, "")
            me!!.phone = DBHelper.getStringData(DBHelper.KEY_USER_PHONE, "")
            me!!.appToken = DBHelper.getStringData(DBHelper.KEY_PP_TOKEN, "")
            me!!.avatar = DBHelper.getStringData(DBHelper.KEY_USER_HEAD_IMG, "")
            me!!.appNickname = DBHelper.getStringData(DBHelper.KEY_USER_NAME, "")
            me!!.followCount = DBHelper.getIntData(DBHelper.KEY_USER_FOLLOW, 0)
            return me!!
        }

        @get:JvmName("meInfoValue")
        val meInfo: User
            get() = getMeInfo()

        /**
         * 设置me
         */
        fun setMeInfo(user: User) {
            // Keeps the caller's object itself, so later getMeInfo calls mutate that same
            // instance.
            me = user
            me!!.phone = user.phone
            me!!.uid = user.uid
            me!!.appNickname = user.appNickname
            me!!.avatar = user.avatar
            me!!.isLabel = user.isLabel
            me!!.pcToken = user.pcToken
            DBHelper.putStringData(DBHelper.KEY_USER_PHONE, me!!.phone)
            DBHelper.putIntData(DBHelper.KEY_USER_FOLLOW, me!!.followCount)
            DBHelper.putStringData(DBHelper.KEY_USER_ID, me!!.uid)
            DBHelper.putStringData(DBHelper.KEY_USER_NAME, me!!.appNickname)
            // Persists the object's appToken as the app token, so login state follows whatever
            // token the passed user carries.
            DBHelper.putStringData(DBHelper.KEY_PP_TOKEN, me!!.appToken)
            DBHelper.putStringData(DBHelper.KEY_PC_TOKEN, me!!.pcToken)
            DBHelper.putStringData(DBHelper.KEY_USER_HEAD_IMG, me!!.avatar)
            // Any nonzero flag is stored as true; for example, isLabel = 2 is saved as true.
            DBHelper.putBooleanData(DBHelper.KEY_IS_LABEL, user.isLabel != 0)
            DBHelper.putBooleanData(DBHelper.KEY_IS_USE_ACTIVITY, user.isUserActivity != 0)
        }

        /**
         * 这里线网络异常的提示语
         */
        var net_error_tips: String? = null
        var version_name: String? = null
        /**
         * 系统内置版本号
         */
        var version_code: Int = 0
        var package_name: String? = null
        var device_id: String? = null

        /**
         * 获取设备id
         */
        val deviceId: String
            get() {
                // Reads ANDROID_ID again on each access and does not fill device_id. It throws a
                // NullPointerException if BaseApplication.appContext is still null.
                return Settings.Secure.getString(BaseApplication.appContext!!.contentResolver, Settings.Secure.ANDROID_ID)
            }


        /**
         * 退出登录
         */
        fun doExitLogin() {
            // Logout clears the profile and the app token but not the pc token, which needs
            // clearPc_token.
            clearUser()
            clearPp_token()
        }

        /**
         * 清除用户信息
         */
        fun clearUser() {
            BaseInfo.me = null
            // The token keys, KEY_USER_FOLLOW and KEY_IS_LABEL are left untouched here.
            DBHelper.putStringNullData(DBHelper.KEY_USER_ID)
            DBHelper.putStringNullData(DBHelper.KEY_USER_NAME)
            DBHelper.putStringNullData(DBHelper.KEY_USER_HEAD_IMG)
            DBHelper.putStringNullData(DBHelper.KEY_USER_PHONE)
            DBHelper.putStringNullData(DBHelper.KEY_3rd_TYPE)
            DBHelper.putStringNullData(DBHelper.KEY_3rd_OEPN_ID)
            DBHelper.putBooleanData(DBHelper.KEY_IS_BIND_PHONE, false)
        }

        fun clearPp_token() {
            pp_token = null
            DBHelper.putStringNullData(DBHelper.KEY_PP_TOKEN)
        }

        fun clearPc_token() {
            pc_token = null
            DBHelper.putStringNullData(DBHelper.KEY_PC_TOKEN)
        }

        /**
         * 获取设备品牌
         */
        fun getDeviceBrand(): String {
            return Build.BRAND
        }


        var savePath: File? = null


        /**
         * 路径信息
         */
        var REGISTER_DIR: String = ""
        var REGISTER_FAILED_DIR: String = ""
        var Sign_DIR: String = ""
        var CARD_DIR: String = ""
        var APK_DIR: String = ""

        /**
         * 默认配置
         */
        var pageAmount: Int = 0
        val IMG_SUFFIX = ".jpg"
        val SAVE_IMG_DIR = "register" + File.separator + "imgs"
        val SAVE_FEATURE_DIR = "register" + File.separator + "features"


        /**
         * Runs once, when the class is first initialised, so BaseApplication.appContext must
         * already be set by then. For example, with storage mounted at /storage/emulated/0,
         * ROOT_DIR becomes /storage/emulated/0/ksxy and REGISTER_DIR becomes
         * /storage/emulated/0/ksxy/register.
         */
        init {
            val app_dir = BaseApplication.appContext!!.filesDir.absolutePath
            BaseInfo.app_dir = app_dir
            ROOT_DIR = (if (ExistSDCard()) Environment.getExternalStorageDirectory().absolutePath else app_dir) + File.separator + "ksxy"
            REGISTER_DIR = ROOT_DIR + java.io.File.separator + "register"
            REGISTER_FAILED_DIR = ROOT_DIR + java.io.File.separator + "failed"
            // Repeats the storage check instead of reusing ROOT_DIR; on Android, where
            // File.separator is "/", the result equals ROOT_DIR + "/sign".
            Sign_DIR = (if (ExistSDCard()) Environment.getExternalStorageDirectory().absolutePath else app_dir) + File.separator + "ksxy/sign"
            // CARD_DIR and APK_DIR end with a trailing separator, unlike the other directories, so
            // callers appending file names must not add another.
            CARD_DIR = ROOT_DIR + java.io.File.separator + "cardImg/"
            APK_DIR = ROOT_DIR + java.io.File.separator + "apk/"
            pageAmount = 10
        }

    }


}

package com.base.activity

import android.graphics.Bitmap
import android.os.Build
import com.base.utils.SizeUtils
import com.melbevio.fawn_health.R
import com.nostra13.universalimageloader.core.DisplayImageOptions

/**
 * 基础接口（存放了一些基础常量）
 */
interface BaseData {
  /**
   * Values are computed once, on first use of the companion, so the device fields and status bar
   * height reflect that moment.
   */
  companion object {

    /* App基础设置 */

    //版本类型
    enum class VERSION { DEBUG, RELEASE }
    enum class ENVIRONMENT { TEST, FORMAL }

    val VERSION_TYPE = VERSION.DEBUG//版本类型
    val ENVIRONMENT_TYPE = ENVIRONMENT.TEST //请求环境
    const val isENVIRONMENT_TYPE_Test = false //是否测试环境,默认不是测试环境

    val REQUEST_PERSON_UPDATE = 0 //版本升级
    var URL_HEADER = "https://health.example" //网页启动地址前面
    val URL_SITE_HEADER = "https://health.example" //网页启动地址前面

    // The system property "health.server.url" points the app at another server (the stub server).
    val URL_BASE = System.getProperty("health.server.url", "https://health.example") //默认基地址
    val URL_REQUEST = "https://health.example" //请求地址
    /**
     * Built from URL_BASE, so reassigning URL_HEADER does not change it.
     */
    val URL_DOWNLOAD_APP = URL_BASE + "/app/download/index.html" //默认APP下载地址
    val CLIENT_TYPE = "android"//客户类型

    //手机信息
    val PHONE_BRAND = Build.BRAND//手机品牌
    val PHONE_MODEL = Build.MODEL//手机型号
    val version_api = Build.VERSION.SDK_INT//系统版本值
    val isOverKitKat = version_api >= 19
    /**
     * Below API 19 (KitKat) this is always 0.
     */
    val statusBarHeight = if (isOverKitKat) SizeUtils.statusBarHeight else 0 //状态栏高度

    //手机适配
    const val PHOTO_ZOOM_LEVEL_1 = 240 //全屏输入手机图片

    val ICON_ARROW_WIDTH = 24 //全局返回箭头大小
    val ICON_ARROW_HEIGHT = 40
    val LIMIT_PHOTO_MAX_HEIGHT = 1920 //限制上传照片的大小
    val LIMIT_PHOTO_MAX_WIDTH = 1080
    val TIME_EXIT = 2000//按键间隔判断(退出)

    val REQUEST_BOOT = 31 //第一次安装启动app
    val REQUEST_WELCOME = 32 //启动与服务器切换请求

    //上传照片配置
    val SHOP_TYPE_ORG = 1 //默认主账号

    /**
     * One shared instance. RGB_565 uses 2 bytes per pixel, so a 1080x1920 bitmap needs 4,147,200
     * bytes, half of ARGB_8888.
     */
    var options = DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)//图片解码配置
        .showImageOnLoading(R.color.transparent).showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent).build()

    // picasso
    const val PICASSO_ERROR = R.color.transparent
    const val PICASSO_PLACEHOLDER = R.color.transparent

    //handler
    val HANDLER_TIME_DOWN = 0x01

    //状态请求码
    val REQUEST_PHOTO = 1//跳转头像
    val REQUEST_PHOTO_LIST = 23//拿到图片路经,显示给用户
    val REQUEST_PHOTO_SET_ADD = 24//跳转上传图片路经设置
    val REQUEST_PHOTO_SET_EDIT = 25//跳转修改图片路经设置
    val REQUEST_AUDIT = 2//跳转到审核列表
    val REQUEST_VIDEO = 3//跳转视频
    val REQUEST_CROP = 4//系统截图
    val REQUEST_LOGIN = 5//登陆请求
    val REQUEST_DOWNLOAD = 1//下载浏览器请求
    val REQUEST_REGISTER = 2//注册

    //状态回传码
    val RESULT_USERINFO = 0x00C8

    // bundle
    val KEY_BUNDLE = "Bundle" //Bundle 传值Key
    val KEY_PREVIEW_URL = "PreviewUrl" //预览页: 网址
    val KEY_PREVIEW_TITLE = "PreviewTitle" //预览页: 标题

  }
}

/*
 * Holds methods that page JavaScript can call through a WebView bridge. Only jumpRecord and
 * doShare pass data on to the app: each forwards a non-empty string to the callback set through
 * its setter. Those setters must be called first, because invoking an unset lateinit property
 * throws.
 */
package com.base.view.webview

import android.webkit.JavascriptInterface
import org.xutils.common.util.LogUtil

/**
 * 前端注册与app交互接口
 */
class JSMfkInterface {

    lateinit var mOnJumpRecordListener: (content: String) -> Unit

    lateinit var mOnShareListener: (shareParams: String) -> Unit

    /**
     * 设置分享回调接口
     * @param listener
     */
    fun setOnShareListener(listener: (shareParams: String) -> Unit ) {
        mOnShareListener = listener
    }

    /**
     * 设置跳转记录回调接口
     * @param listener
     */
    fun setOnJumpRecordListener(listener: (content: String) -> Unit ) {
        mOnJumpRecordListener = listener
    }


    @JavascriptInterface
    fun callToast(info: String?) {

    }

    @JavascriptInterface
    fun callAlert(info: String?) {

    }

    @JavascriptInterface
    fun callConfirm(info: String?) {

    }

    @JavascriptInterface
    fun callPrompt(info: String?) {

    }

    @JavascriptInterface
    fun callLoading(info: String?) {

    }

    @JavascriptInterface
    fun setTitle(title: String?) {

    }

    @JavascriptInterface
    fun callModal() {

    }

    @JavascriptInterface
    fun callChosen() {

    }

    @JavascriptInterface
    fun callActionsheet() {

    }

    @JavascriptInterface
    fun callTimepicker() {

    }

    @JavascriptInterface
    fun callDatepicker() {

    }

    /**
     * 调用原生方法
     *
     * @param a
     * @param b
     * @param c
     * @param d
     */
    @JavascriptInterface
    fun callAndroidMethod(a: Int, b: Int, c: String, d: Boolean) {
        LogUtil.e("strMessage==$c")
        // When d is true the message becomes the three values joined with no separator, so a = 1,
        // b = 2, c = "x" gives "a+b+c=12x"; either way it is only logged.
        var strMessage = c
        if (d) {
            strMessage = "a+b+c=$a$b$strMessage"
            LogUtil.e("strMessage==$strMessage")
        }
    }
    @JavascriptInterface
    fun btBack(){

    }

    @JavascriptInterface
    fun btHelp(){
        LogUtil.e("帮助调出")
    }

    @JavascriptInterface
    fun jumpRecord(token: String?){
        // Null or empty tokens are dropped without a callback. WebView runs bridge methods off the
        // UI thread, so the listener runs on that thread too.
        if(!token.isNullOrEmpty()){
            mOnJumpRecordListener.invoke(token)
        }
    }

    @JavascriptInterface
    fun doShare(token: String?){
        if(!token.isNullOrEmpty()){
            mOnShareListener.invoke(token)
        }
    }
    @JavascriptInterface
    fun jumpInviteRecord(){


    }
}

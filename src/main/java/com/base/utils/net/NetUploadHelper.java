/*
 * A single shared uploader that posts one file, as the uploadFile parameter, to the /file/upload
 * path through NetRequest. It passes each callback event on to the caller's NetRequestCallBack.
 * Each upload call replaces the stored request and Cancelable, so cancel acts only on the most
 * recent upload. getInstance returns the one instance held by the holder class.
 */
package com.base.utils.net;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class NetUploadHelper {

    public static NetUploadHelper getInstance() {
        return NetUploadHelperHolder.instance;
    }

    /**
     * Handle from the latest post, null until the first upload.
     */
    private Callback.Cancelable cancelable;
    private NetRequest request;

    private NetUploadHelper() {

    }

    public void upload(File file, final NetRequestCallBack callBack) {
        request = new NetRequest("/file/upload");
        request.addParam("uploadFile", file);
        // 60000 * 1000 evaluates to 60,000,000 in int arithmetic.
        request.setTimeOut(60000 * 1000);
        // The wrapper calls the interface's default method first for start, cancel, loading and
        // finish, but not for success, error or failure. Each event is passed on only when
        // callBack is non-null.
        cancelable = request.post(new NetRequestCallBack() {
            @Override
            public void onStart() {
                NetRequestCallBack.super.onStart();
                if (callBack != null)
                    callBack.onStart();
            }

            @Override
            public void onCancelled() {
                NetRequestCallBack.super.onCancelled();
                if (callBack != null)
                    callBack.onCancelled();
            }

            @Override
            public void onLoading(long total, long current, float progress, boolean isDownloading) {
                NetRequestCallBack.super.onLoading(total, current, progress, isDownloading);
                if (callBack != null)
                    callBack.onLoading(total, current, progress, isDownloading);
            }

            @Override
            public void onSuccess(NetRequestInfo info, NetResponseInfo result) {
                if (callBack != null)
                    callBack.onSuccess(info, result);
            }

            @Override
            public void onError(NetRequestInfo info, NetResponseInfo ex) {
                if (callBack != null)
                    callBack.onError(info, ex);
            }

            @Override
            public void onFailure(NetRequestInfo info, NetResponseInfo ex) {
                if (callBack != null)
                    callBack.onFailure(info, ex);
            }

            @Override
            public void onFinished() {
                NetRequestCallBack.super.onFinished();
                if (callBack != null)
                    callBack.onFinished();
            }
        });
    }

    public void cancel() {
        LogUtil.e("upload cancel");
        // Does nothing before the first upload.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * The JVM loads this holder only when getInstance first reads it, which creates the instance
     * once.
     */
    private static class NetUploadHelperHolder {
        private static final NetUploadHelper instance = new NetUploadHelper();
    }
}

package com.base.utils.net;

/**
 * What NetRequest reports for one request. Only the three results have to be written; the
 * progress events default to doing nothing.
 */
public interface NetRequestCallBack {

    default void onStart() {
    }

    default void onWaiting() {
    }

    default void onCancelled() {
    }

    default void onLoading(long total, long current, float progress, boolean isDownloading) {
    }

    /** The server answered with code 200 (or 0). */
    void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo);

    /** The server answered with another code; responseInfo.code and message tell which. */
    void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo);

    /** No answer: the connection failed; responseInfo.message holds the cause. */
    void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo);

    default void onFinished() {
    }
}

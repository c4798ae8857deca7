package com.melbevio.fawn_health.stub;

/**
 * A refusal answered as {"code":code,"message":message} (plus "errorCode", which NetRequest.postData
 * treats as failure). The codes are the ones the app's callers tell apart.
 */
public class ApiError extends RuntimeException {
    /** No appToken where one is needed: IndexFollowFragment then shows the recommended feed. */
    public static final int NOT_LOGGED_IN = 202;
    /** The appToken was replaced by a newer sign-in: TrendDetailCallback, IndexFollowFragment say "在其他设备登录中". */
    public static final int LOGGED_IN_ELSEWHERE = 204;
    /** A missing, malformed or wrong parameter (also a wrong sms code). */
    public static final int BAD_REQUEST = 400;
    /** An appToken this server never issued (or issued before a reset): IndexTrendFragment sends to login. */
    public static final int TOKEN_INVALID = 401;
    /** signStr does not match appKey and timeStamp. */
    public static final int BAD_SIGN = 403;
    /** Unknown path, or an id that names nothing. */
    public static final int NOT_FOUND = 404;
    /** An exception inside a handler. */
    public static final int SERVER_ERROR = 500;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError badRequest(String message) {
        return new ApiError(BAD_REQUEST, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(NOT_FOUND, message);
    }
}

/*
 * Turns Retrofit callbacks into SCResultInterface calls. onResponse sorts each reply into an HTTP
 * error, a missing body, an SCResponseModel status or a plain body, calls onSuccess or onFailure
 * once, then calls onFinish. onFailure reports transport errors the same way. sRejectedToken is
 * static and shared by every instance, so one expired token sends one logout broadcast.
 */
package com.valredor.sdk.api2;

import android.content.Context;
import android.content.Intent;

import com.valredor.sdk.constants.SCConstants;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCResponseModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.utils.SCLog;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * retrofit 回调 → SCResultInterface：拆开 SCResponseModel（syb_status / syb_message / syb_data）。
 * syb_status "0" 成功，回调 onSuccess(syb_data, 3000)；"1" 登录失效，发 BROADCAST_RECEIVER_LOGOUT 广播；
 * 其他状态回调 onFailure，SCError 带服务器的错误码和消息；HTTP / IO 失败给 1000 段错误码。每次最后回调 onFinish。
 */
public class CustomCallback<T> implements Callback<T> {

    private static final String TAG = CustomCallback.class.getSimpleName();

    public static final String STATUS_SUCCESS = "0";
    public static final String STATUS_TOKEN_INVALID = "1";
    public static final String BROADCAST_RECEIVER_LOGOUT = "BROADCAST_RECEIVER_LOGOUT";

    /** 已因失效发过下线广播的令牌：同一令牌的其他应答（退出登录、迟到的请求）不再发 */
    private static String sRejectedToken;

    private final SCResultInterface mResultInterface;
    private final Context mContext;
    /** 为 true 时（已先用缓存回调过），服务器结果仍然回调 */
    private boolean mEnableCallback = true;

    public CustomCallback(SCResultInterface resultInterface, Context context) {
        mResultInterface = resultInterface;
        mContext = context;
    }

    public void setEnableCallback(boolean enableCallback) {
        mEnableCallback = enableCallback;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // With callbacks off or no listener, none of onSuccess, onFailure or onFinish is called.
        if (!mEnableCallback || null == mResultInterface) {
            return;
        }
        SCSuccess success = null;
        SCError error = null;
        if (!response.isSuccess()) {
            // The error body text becomes the error detail. It is an empty string when there is no
            // body, or the IOException message if reading failed.
            String detail = "";
            try {
                if (null != response.errorBody()) {
                    detail = response.errorBody().string();
                }
            } catch (IOException e) {
                detail = e.getMessage();
            }
            error = new SCError(SCConstants.ERROR_HTTP, SCConstants.SCErrorCode.get(SCConstants.ERROR_HTTP),
                    "HTTP " + response.code() + " " + response.message(), detail);
            mResultInterface.onFailure(null, error, null);
        } else {
            T body = response.body();
            if (body instanceof SCResponseModel) {
                SCResponseModel model = (SCResponseModel) body;
                String status = model.getSyb_status();
                if (STATUS_SUCCESS.equals(status)) {
                    success = SCSuccess.defaultSuccess();
                    // Only syb_data is passed on, without the wrapper.
                    mResultInterface.onSuccess(model.getSyb_data(), success, null);
                } else if (STATUS_TOKEN_INVALID.equals(status)) {
                    SCLog.e(TAG, "token invalid, logout");
                    // The token is read from the request that produced this response, so it is the
                    // token that was actually rejected.
                    String token = response.raw().request().header("syb_token");
                    // The broadcast goes out once per distinct token. Later replies with the same
                    // token, or a null token or context, skip it.
                    if (null != mContext && null != token && !token.equals(sRejectedToken)) {
                        sRejectedToken = token;
                        mContext.sendBroadcast(new Intent(BROADCAST_RECEIVER_LOGOUT));
                    }
                    String message = null == model.getSyb_message() ? SCConstants.SCErrorCode.get(SCConstants.ERROR_TOKEN) : model.getSyb_message();
                    // Code 1 matches the status value. The server's message is used when present,
                    // otherwise the standard token-error text.
                    error = new SCError(1, message, "", "");
                    mResultInterface.onFailure(null, error, null);
                } else {
                    // Status "2" gives error code 2. A non-numeric status becomes ERROR_PARSE
                    // through parseCode.
                    error = new SCError(parseCode(status), model.getSyb_message(), "", "");
                    mResultInterface.onFailure(null, error, null);
                }
            } else if (null == body) {
                error = new SCError(SCConstants.ERROR_PARSE, SCConstants.SCErrorCode.get(SCConstants.ERROR_PARSE), "empty body", "");
                mResultInterface.onFailure(null, error, null);
            } else {
                // Bodies that are not SCResponseModel are passed through unchanged as a success.
                success = SCSuccess.defaultSuccess();
                mResultInterface.onSuccess(body, success, null);
            }
        }
        // onFinish 总带着一个 SCError（调用方如 CheckUpdate 直接打印它），成功时为成功码
        mResultInterface.onFinish(success, null != error ? error : new SCError(success.getSuccessCode(), "", "", ""));
    }

    @Override
    public void onFailure(Throwable t) {
        if (!mEnableCallback || null == mResultInterface) {
            return;
        }
        // An IOException is reported as a network error. Any other throwable, null included, is
        // reported as a parse error.
        int code = (t instanceof IOException) ? SCConstants.ERROR_NETWORK : SCConstants.ERROR_PARSE;
        SCError error = new SCError(code, SCConstants.SCErrorCode.get(code), null == t ? "" : String.valueOf(t.getMessage()), "");
        mResultInterface.onFailure(null, error, t);
        mResultInterface.onFinish(null, error);
    }

    /**
     * A null status also gives ERROR_PARSE, because trim on null throws and the exception is
     * caught here.
     */
    private static int parseCode(String status) {
        try {
            return Integer.parseInt(status.trim());
        } catch (Exception e) {
            return SCConstants.ERROR_PARSE;
        }
    }
}

/*
 * Callback with four events; each gets the success and error descriptors, and only onFailure also
 * receives the throwable.
 */
package com.valredor.sdk.openapi;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;

/**
 * 请求结果回调（在主线程回调）
 */
public interface SCResultInterface {

    <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError);

    void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable);

    void onCancle(SCSuccess scSuccess, SCError scError);

    void onFinish(SCSuccess scSuccess, SCError scError);
}

/*
 * Serializable result for a successful request, pairing a success code with its reason text.
 */
package com.valredor.sdk.constants;

import java.io.Serializable;

/**
 * 请求成功的信息；成功码 3000
 */
public class SCSuccess implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This code is also a key in SCConstants.SCErrorCode.
     */
    public static final int SUCCESS_CODE = 3000;

    private int successCode;
    private String strSuccessReason;

    public SCSuccess(int successCode, String strSuccessReason) {
        this.successCode = successCode;
        this.strSuccessReason = strSuccessReason;
    }

    /**
     * Builds the standard success: code 3000, with the message looked up in
     * SCConstants.SCErrorCode.
     */
    public static SCSuccess defaultSuccess() {
        return new SCSuccess(SUCCESS_CODE, SCConstants.SCErrorCode.get(SUCCESS_CODE));
    }

    public int getSuccessCode() {
        return successCode;
    }

    @Override
    public String toString() {
        return "SCSuccess{successCode=" + successCode + ", strSuccessReason='" + strSuccessReason + "'}";
    }
}

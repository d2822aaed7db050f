/*
 * Serializable carrier for one failed request, holding a code, a reason, exception text and a
 * detail. All four are set once in the constructor and never changed afterwards.
 */
package com.valredor.sdk.constants;

import java.io.Serializable;

/**
 * 请求失败的信息：错误码（服务器返回的码，或 SDK 的 1000 段码）、原因、异常信息
 */
public class SCError implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String strErrorReason;
    private String strExceptionMesage;
    /**
     * The detail has no getter; it only surfaces through toString().
     */
    private String strErrorDetail;

    /**
     * Stores every argument exactly as given; null values are accepted.
     */
    public SCError(int errorCode, String strErrorReason, String strExceptionMesage, String strErrorDetail) {
        this.errorCode = errorCode;
        this.strErrorReason = strErrorReason;
        this.strExceptionMesage = strExceptionMesage;
        this.strErrorDetail = strErrorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStrErrorReason() {
        return strErrorReason;
    }

    public String getStrExceptionMesage() {
        return strExceptionMesage;
    }

    @Override
    public String toString() {
        // Quotes each string field for logging; a null field prints as 'null'.
        return "SCError{errorCode=" + errorCode + ", strErrorReason='" + strErrorReason
                + "', strExceptionMesage='" + strExceptionMesage + "', strErrorDetail='" + strErrorDetail + "'}";
    }
}

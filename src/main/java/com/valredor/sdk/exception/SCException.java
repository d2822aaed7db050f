/*
 * Unchecked SDK exception that can carry the SCError behind a failure.
 */
package com.valredor.sdk.exception;

import com.valredor.sdk.constants.SCError;

/**
 * SDK 异常（不受检：页面的 setContentView() 声明抛出它），可带一个 SCError
 */
public class SCException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Null unless the SCError constructor was used.
     */
    private SCError mError;

    public SCException() {
        super();
    }

    public SCException(String message) {
        super(message);
    }

    public SCException(String message, Throwable cause) {
        super(message, cause);
    }

    public SCException(SCError error) {
        // The message comes from the error's reason. A null error gives a null message, and
        // getError() then returns null.
        super(null == error ? null : error.getStrErrorReason());
        mError = error;
    }

    public SCError getError() {
        return mError;
    }
}

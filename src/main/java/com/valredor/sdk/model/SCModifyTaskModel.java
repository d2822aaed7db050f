/*
 * Carries an operator id, a memo and an int finish marker for a task change, extending
 * SCBaseModel; the accessors store and return values unchanged.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

public class SCModifyTaskModel extends SCBaseModel {
    private String operatorId;
    private String operatorMemo;
    /**
     * A primitive int, so it reads 0 rather than null after the no-argument constructor.
     */
    private int isFinish;

    /**
     * Arguments come as memo, finish value, operator id, which is not the field order.
     */
    public SCModifyTaskModel(String operatorMemo, int isFinish, String operatorId) {
        this.operatorMemo = operatorMemo;
        this.isFinish = isFinish;
        this.operatorId = operatorId;
    }

    public SCModifyTaskModel() {
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorMemo() {
        return operatorMemo;
    }

    public void setOperatorMemo(String operatorMemo) {
        this.operatorMemo = operatorMemo;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }
}

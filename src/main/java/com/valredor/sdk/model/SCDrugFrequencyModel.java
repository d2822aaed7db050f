/*
 * Drug dosing frequency as three Strings, cycle, num and times, each with a getter and a setter.
 * Nothing is parsed or checked here, so an empty or non-numeric value is stored as given.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 用药频次：每 cycle 内 num 次，每次 times
 */
public class SCDrugFrequencyModel extends SCBaseModel {

    private String cycle;
    private String num;
    private String times;

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}

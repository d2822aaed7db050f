/*
 * Holds one dosage timing choice in two shapes, a frequency and a time interval, each kept as a
 * display string plus an SDK model, together with a boolean flag. Nothing here ties the flag to
 * which pair is filled in, so callers must keep them consistent.
 */
package com.valredor.yundihealth.model;

import com.valredor.sdk.model.SCDrugFrequencyModel;
import com.valredor.sdk.model.SCDrugTimeIntervalModel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and any field
 * change breaks reading older serialized data.
 */
public class EditDosageTimeModel implements Serializable{
    private String frequencyStr;
    private SCDrugFrequencyModel frequencyModel;

    private String timeIntervalStr;
    private SCDrugTimeIntervalModel timeIntervalModel;

    private boolean isTimeInterval;

    public boolean isTimeInterval() {
        return isTimeInterval;
    }

    public void setTimeInterval(boolean timeInterval) {
        isTimeInterval = timeInterval;
    }

    public String getTimeIntervalStr() {
        return timeIntervalStr;
    }

    public void setTimeIntervalStr(String timeIntervalStr) {
        this.timeIntervalStr = timeIntervalStr;
    }

    public SCDrugTimeIntervalModel getTimeIntervalModel() {
        return timeIntervalModel;
    }

    public void setTimeIntervalModel(
            SCDrugTimeIntervalModel timeIntervalModel) {
        this.timeIntervalModel = timeIntervalModel;
    }

    public String getFrequencyStr() {
        return frequencyStr;
    }

    public void setFrequencyStr(String frequencyStr) {
        this.frequencyStr = frequencyStr;
    }

    public SCDrugFrequencyModel getFrequencyModel() {
        return frequencyModel;
    }

    public void setFrequencyModel(SCDrugFrequencyModel frequencyModel) {
        this.frequencyModel = frequencyModel;
    }

}

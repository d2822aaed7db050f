/*
 * Holds one row of the symptom picker: its description text and whether it is a group header
 * rather than a selectable symptom.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

public final class SymptomItem {
    public SymptomItem(String description) {
        this.description = description;
    }

    public String description = "";

    /**
     * False for ordinary symptoms; SelectSymptomActivity sets it on each group's heading row.
     */
    private boolean mIsPlaceHolder = false;

    public boolean isPlaceHolder() {
        return mIsPlaceHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        this.mIsPlaceHolder = placeHolder;
    }
}

/*
 * Holds one glucose history entry (an id, a type and a measure date) together with its list of
 * detail records. The list is read from and written to the JSON key "glucoseDatas" by Gson, and
 * the class extends no base model class.
 */
package com.valredor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SCGlucoseHistoryModel {
    private Long id;
    private String type;
    private String measureDate;
    /**
     * Gson uses "glucoseDatas" as the JSON name, so renaming the Java field does not change the
     * wire format.
     */
    @SerializedName(value = "glucoseDatas")
    private List<SCGlucoseHistoryDetailsModel> mScGlucoseHistoryDetailsModel;
    
    public SCGlucoseHistoryModel() {
        super();
    }
    
    public SCGlucoseHistoryModel(Long id) {
        super();
        this.id = id;
    }

    /**
     * Leaves the detail list null; it is set only through setmScGlucoseHistoryDetailsModel.
     */
    public SCGlucoseHistoryModel(Long id, String type, String measureDate) {
        this.id = id;
        this.type = type;
        this.measureDate = measureDate;
    }
    
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }
    public List<SCGlucoseHistoryDetailsModel> getmScGlucoseHistoryDetailsModel() {
        return mScGlucoseHistoryDetailsModel;
    }

    public void setmScGlucoseHistoryDetailsModel(List<SCGlucoseHistoryDetailsModel> mScGlucoseHistoryDetailsModel) {
        this.mScGlucoseHistoryDetailsModel = mScGlucoseHistoryDetailsModel;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, which formats each element with that
        // element's toString; a null list prints as null.
        return "SCGlucoseHistoryModel{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", measureDate='" + measureDate + '\'' +
                ", mScGlucoseHistoryDetailsModel=" + mScGlucoseHistoryDetailsModel +
                '}';
    }
}

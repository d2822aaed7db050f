/*
 * The patient's current control targets, with dates, state, names, a suggestion and a list of
 * templates, made Parcelable so it can be passed between Android components. writeToParcel writes
 * six strings, then a presence flag, then the list. The Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order.
 */
package com.valredor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valredor.sdk.base.SCBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者当前的控制目标（含各类目标）；以 Parcelable 带到新增控制目标页
 */
public class SCControlTemplateWrapper extends SCBaseModel implements Parcelable {

    private String startDate;
    private String endDate;
    private String usingState;
    private String comCodeName;
    private String creatorName;
    private String suggest;
    private List<SCControlTemplateModel> targetItem;

    public SCControlTemplateWrapper() {
    }

    /**
     * Reads must mirror writeToParcel step for step; adding, removing or reordering a field on
     * only one side makes every later read pick up the wrong value.
     */
    protected SCControlTemplateWrapper(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
        usingState = in.readString();
        comCodeName = in.readString();
        creatorName = in.readString();
        suggest = in.readString();
        // A flag of 0 leaves targetItem null, so a null list comes back as null while an empty
        // list comes back as an empty list.
        if (in.readInt() == 1) {
            targetItem = new ArrayList<SCControlTemplateModel>();
            // readList appends into the list just created, using the template class's loader to
            // rebuild each element.
            in.readList(targetItem, SCControlTemplateModel.class.getClassLoader());
        }
    }

    /**
     * The Android framework looks up this static field to recreate instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<SCControlTemplateWrapper> CREATOR = new Creator<SCControlTemplateWrapper>() {
        @Override
        public SCControlTemplateWrapper createFromParcel(Parcel in) {
            return new SCControlTemplateWrapper(in);
        }

        @Override
        public SCControlTemplateWrapper[] newArray(int size) {
            return new SCControlTemplateWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the marshalled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(usingState);
        dest.writeString(comCodeName);
        dest.writeString(creatorName);
        dest.writeString(suggest);
        // 模板项是 Serializable 的模型，逐个按 Serializable 写入
        dest.writeInt(null == targetItem ? 0 : 1);
        // The list is written only when it is non-null, which keeps the stream in step with the
        // constructor; the constructor skips readList when it reads the 0 flag.
        if (null != targetItem) {
            dest.writeList(targetItem);
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUsingState() {
        return usingState;
    }

    public String getComCodeName() {
        return comCodeName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getSuggest() {
        return suggest;
    }

    public List<SCControlTemplateModel> getTargetItem() {
        return targetItem;
    }
}

/*
 * Child-level entry that wraps one ScStudioListModel.ChildCompany. getItemType sends it to the
 * adapter's child layout, where its fields fill the card and its company code goes to the patient
 * list screen.
 */
package com.valredor.yundihealth.activity.studio.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valredor.sdk.model.ScStudioListModel;
import com.valredor.yundihealth.activity.studio.adapter.StudioExpandableAdapter;

/**
 * <p>
 * Description: 子类
 * </p>
 */
public class StudioLevel1Item implements MultiItemEntity {
    public ScStudioListModel.ChildCompany mStudioModel;

    public StudioLevel1Item(ScStudioListModel.ChildCompany studioModel) {
        this.mStudioModel = studioModel;
    }

    public ScStudioListModel.ChildCompany getStudioModel() {
        return mStudioModel;
    }

    @Override
    public int getItemType() {
        return StudioExpandableAdapter.TYPE_LEVEL_1;
    }

}

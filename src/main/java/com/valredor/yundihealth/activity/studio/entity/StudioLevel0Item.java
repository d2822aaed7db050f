/*
 * Group-level list entry that wraps one ScStudioListModel. As an AbstractExpandableItem of
 * StudioLevel1Item, it holds the child rows that the adapter shows beneath it when expanded.
 * getItemType sends it to the adapter's group layout and to the click handler that toggles
 * expansion.
 */
package com.valredor.yundihealth.activity.studio.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valredor.sdk.model.ScStudioListModel;
import com.valredor.yundihealth.activity.studio.adapter.StudioExpandableAdapter;

/**
 * <p>
 * Description: 父类
 * </p>
 * 
 */
public class StudioLevel0Item extends AbstractExpandableItem<StudioLevel1Item> implements MultiItemEntity {
    public ScStudioListModel mScStudioListModel;

    public StudioLevel0Item(ScStudioListModel scStudioListModel) {
        this.mScStudioListModel = scStudioListModel;
    }

    public ScStudioListModel getStudioListModel() {
        return mScStudioListModel;
    }

    /**
     * Reports this item's nesting depth as 0, the top level.
     */
    public int getLevel() {
        return 0;
    }

	@Override
	public int getItemType() {
		return StudioExpandableAdapter.TYPE_LEVEL_0;
	}
}

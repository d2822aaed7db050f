/*
 * Shows a horizontal row of equally weighted buttons, one per FilterItem, where each button opens
 * or closes that item's dropdown content view. Items come in through setFilterItems or
 * addFilterItem, which create a FilterButton styled from XML attributes, tag it with its item, and
 * anchor the item's content view to it. A click closes the previously clicked item's view if it
 * differs, toggles the clicked item's view and checked state, and reports each change to the
 * listener. mCurrentShowFilterItem is the state shared by the click handler, dismissFilterBar and
 * getCurrentShowFilterItem.
 */
package com.valredor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter bar
 * 自定义筛选控件
 *
 */
public class FilterBar extends LinearLayout {
    private static final String TAG = FilterBar.class.getSimpleName();

    private Context mContext;
    private List<FilterItem> mFilterItems;
    private List<FilterButton> mFilterButtons;

    private OnFilterItemChangedListener mOnFilterItemChangedListener;

    /**
     * Set to the last clicked item and kept after a second click closes its view, so it means last
     * clicked rather than necessarily showing.
     */
    private FilterItem mCurrentShowFilterItem = null;
    private Drawable mDropdownActiveIndicator = null;
    private Drawable mDropdownNormalIndicator = null;
    /**
     * -1 means no color came from attributes, and addFilterItem then leaves the button's own text
     * color alone.
     */
    private int mTextNormalColor = -1;
    private int mTextActiveColor = -1;


    /**
     * Skips getAttrs, so both indicators stay null and both colors stay -1.
     */
    public FilterBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAttrs(context, attrs);
        initView();
    }

    public FilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getAttrs(context, attrs);
        initView();
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        // Reads the FilterBar styleable; an indicator missing from XML comes back as null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterBar);
        mDropdownNormalIndicator = typedArray.getDrawable(R.styleable.FilterBar_dropDownNormalIndicator);
        mDropdownActiveIndicator = typedArray.getDrawable(R.styleable.FilterBar_dropDownActiveIndicator);
        mTextNormalColor = typedArray.getColor(R.styleable.FilterBar_textNormalColor, -1);
        mTextActiveColor = typedArray.getColor(R.styleable.FilterBar_textActiveColor, -1);
    }


    private void initView() {
        setOrientation(HORIZONTAL);
        mFilterItems = new ArrayList<FilterItem>();
        mFilterButtons = new ArrayList<FilterButton>();
    }

    /**
     * Throws NullPointerException for a null or zero-length array; items are appended after any
     * already present rather than replacing them.
     */
    public void setFilterItems(FilterItem[] filterItems) {
        //filterItem不能为空和零个
        if (filterItems == null || filterItems.length == 0) {
            throw new NullPointerException("Filter item can't be null or empty");
        }


        for (FilterItem item : filterItems) {
            addFilterItem(item);
        }
    }

    public void addFilterItem(final FilterItem filterItem) {
        mFilterItems.add(filterItem);

        final FilterButton filterButton = new FilterButton(mContext);

        //设置筛选按钮的style
        filterButton.setDropdownNormalIndicator(mDropdownNormalIndicator);
        filterButton.setDropdownActiveIndicator(mDropdownActiveIndicator);
        if (mTextNormalColor != -1) {
            filterButton.setTextNormalColor(mTextNormalColor);
        }
        if (mTextActiveColor != -1) {
            filterButton.setTextActiveColor(mTextActiveColor);
        }


        // Wrap-content width with weight 1 splits the spare width equally, so three buttons each
        // get a third of what is left over.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        // Linking the item to this bar and its button lets FilterItem.setTitle update the button
        // text later.
        filterItem.setParent(this);
        filterItem.setFilterButton(filterButton);

        filterButton.setText(filterItem.getTitle());
        // The tag is how the click handler and getFilterButtonByFilterItem map a button back to
        // its item, compared by reference.
        filterButton.setTag(filterItem);
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterButton clickButton = (FilterButton) v;

                if (v.getTag() != null && v.getTag() instanceof FilterItem) {
                    FilterItem clickFilterItem = (FilterItem) v.getTag();

                    // 如果之前有显示则关闭
                    if (clickFilterItem != mCurrentShowFilterItem && mCurrentShowFilterItem != null) {
                        Filterable filterView = mCurrentShowFilterItem.getContentView();
                        if (filterView != null) {
                            filterView.dismiss();
                        }
                        FilterButton currentShowFilterButton = getFilterButtonByFilterItem(mCurrentShowFilterItem);
                        currentShowFilterButton.setChecked(false);
                        if (mOnFilterItemChangedListener != null) {
                            mOnFilterItemChangedListener.OnFilterItemChanged(mCurrentShowFilterItem, false);
                        }
                    }
                    // 显示/隐藏当前内容
                    Filterable filterView = clickFilterItem.getContentView();
                    // An item without a content view gets no checked change and no listener call,
                    // yet still becomes the current item below.
                    if (filterView != null) {
                        if (filterView.isShowing()) {
                            clickButton.setChecked(false);
                            filterView.dismiss();
                            if (mOnFilterItemChangedListener != null) {
                                mOnFilterItemChangedListener.OnFilterItemChanged(clickFilterItem, false);
                            }

                        } else {
                            clickButton.setChecked(true);
                            filterView.show();
                            if (mOnFilterItemChangedListener != null) {
                                mOnFilterItemChangedListener.OnFilterItemChanged(clickFilterItem, true);
                            }
                        }
                    }

                    mCurrentShowFilterItem = clickFilterItem;
                }
            }
        });

        Filterable filterView = filterItem.getContentView();
        // Anchoring happens only here, so a content view given later through setContentView is not
        // anchored by this method; the view must also be a FilterViewBase for the cast.
        if (filterView != null) {
            ((FilterViewBase)filterView).setAnchorView(filterButton);
        }

        addView(filterButton, layoutParams);
        mFilterButtons.add(filterButton);
    }

    public FilterItem getCurrentShowFilterItem() {
        return mCurrentShowFilterItem;
    }

    /**
     * Unchecks and dismisses the current item's view without clearing mCurrentShowFilterItem or
     * notifying the listener; with no current item both steps are skipped.
     */
    public void dismissFilterBar() {
        FilterButton currentFilterButton = getFilterButtonByFilterItem(mCurrentShowFilterItem);
        if (currentFilterButton != null) {
            currentFilterButton.setChecked(false);
        }
        Filterable filterView = mCurrentShowFilterItem != null ? mCurrentShowFilterItem.getContentView() : null;
        if (filterView != null) {
            filterView.dismiss();
        }
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        super.setDividerDrawable(divider);

    }

    /**
     * Linear search by reference identity over the added buttons; returns null when no button is
     * tagged with the item, including for a null item.
     */
    private FilterButton getFilterButtonByFilterItem(FilterItem filterItem) {
        for (FilterButton filterButton : mFilterButtons) {
            if ((filterButton.getTag() != null && filterButton.getTag() instanceof FilterItem && filterButton.getTag() == filterItem)) {
                return filterButton;
            }
        }
        return null;
    }

    /**
     * Empties both lists and removes every button view from the layout.
     */
    public void clearAllFilterItems() {
        mFilterItems.clear();
        mFilterButtons.clear();
        removeAllViews();
    }

    public void setOnFilterItemChangedListener(OnFilterItemChangedListener onFilterItemChangedListener) {
        this.mOnFilterItemChangedListener = onFilterItemChangedListener;
    }

    public interface OnFilterItemChangedListener {
        /**
         * showOrHide is true when the item's view was just shown and false when it was dismissed.
         */
        void OnFilterItemChanged(FilterItem filterItem, boolean showOrHide);
    }

    /**
     * EachItem
     */
    public static class FilterItem {

        private Filterable mContentView;

        private String mTitle;

        private String mTag;

        private FilterButton mFilterButton;

        /**
         * Set only when the item is added to a bar; until then setTitle changes the stored title
         * but no button text.
         */
        private FilterBar mParent;

        /**
         * Leaves the title and content view null; the content view must be set before the item is
         * added for it to be anchored to the button.
         */
        public FilterItem(String tag) {
            this.mTag = tag;
        }

        public FilterItem(String tag, String title, Filterable contentView) {
            mTag = tag;
            mTitle = title;
            mContentView = contentView;
        }

        public Filterable getContentView() {
            return mContentView;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
            // Updates the button only after addFilterItem has linked both parent and button.
            if (mParent != null && mFilterButton != null) {
                mFilterButton.setText(title);
            }
        }

        public void setContentView(Filterable contentView) {
            this.mContentView = contentView;
        }

        protected void setParent(FilterBar parent) {
            mParent = parent;
        }

        protected void setFilterButton(FilterButton filterButton) {
            this.mFilterButton = filterButton;
        }
    }
}

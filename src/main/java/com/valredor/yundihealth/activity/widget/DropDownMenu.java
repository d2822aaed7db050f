/*
 * Builds a vertical layout with a fixed-height tab row, a one-pixel divider and a container. The
 * container stacks the caller's content, a translucent mask and a frame holding one drop-down view
 * per tab. setDropDownMenu must run first to build the tabs and layers. Tapping a tab shows only
 * its drop-down and highlights it; tapping the same tab or the mask closes it. mCurrentTabPosition
 * is the shared state that drives switchMenu, closeMenu and setTabText. The visibility listener
 * fires on the change from closed to open and from open to closed, not when moving between tabs.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 下拉筛选菜单：顶部一排标签，点击标签在内容上方展开对应的下拉视图（带半透明遮罩），
 * 再次点击或点击遮罩收起。setTabText 修改当前（或指定）标签的文字。
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout mTabMenuView;
    private FrameLayout mContainerView;
    private FrameLayout mPopupMenuViews;
    private View mMaskView;
    /**
     * -1 means no drop-down is open; any other value indexes both the tab row and the drop-down
     * frame, which hold children at matching positions.
     */
    private int mCurrentTabPosition = -1;
    private TabOnVisibleListener mTabOnVisibleListener;

    private int mTextSelectedColor;
    private int mTextUnselectedColor;

    public interface TabOnVisibleListener {
        /** 下拉视图展开(true)/收起(false) */
        void onVisible(boolean isVisible);
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTextSelectedColor = getResources().getColor(R.color.app_base_color);
        mTextUnselectedColor = 0xFF333333;

        mTabMenuView = new LinearLayout(context);
        mTabMenuView.setOrientation(HORIZONTAL);
        mTabMenuView.setBackgroundColor(Color.WHITE);
        // The tab row is 44dp high; tabs share its width through weight.
        addView(mTabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mContainerView = new FrameLayout(context);
        addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 初始化菜单
     *
     * @param tabTexts   标签文字
     * @param popupViews 每个标签对应的下拉视图
     * @param contentView 内容视图
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Tabs and drop-downs are matched by index, so the counts must agree; switchMenu walks the
        // drop-down children and casts the tab at the same index.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        mTabMenuView.removeAllViews();
        mContainerView.removeAllViews();
        // Calling again rebuilds everything and resets the open tab without notifying the
        // visibility listener.
        mCurrentTabPosition = -1;

        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }

        // A view can have only one parent, so the content is removed from any previous parent
        // first; adding it while it still has one throws.
        detach(contentView);
        mContainerView.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mMaskView = new View(getContext());
        mMaskView.setBackgroundColor(0x88888888);
        mMaskView.setVisibility(GONE);
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Added after the content and before the drop-downs, so it draws over the content and
        // under the drop-downs, catching taps outside the open drop-down.
        mContainerView.addView(mMaskView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mPopupMenuViews = new FrameLayout(getContext());
        mPopupMenuViews.setVisibility(GONE);
        for (View popupView : popupViews) {
            detach(popupView);
            popupView.setVisibility(GONE);
            // Each drop-down is as tall as its content, and all start hidden until their tab is
            // chosen.
            mPopupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        mContainerView.addView(mPopupMenuViews, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void detach(View view) {
        // Only a ViewGroup parent is detached from; a view with no parent is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void addTab(String text, final int index) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine(true);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(mTextUnselectedColor);
        tab.setText(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        // Zero width with weight 1 gives each tab an equal share; for example, three tabs on a
        // 900-pixel row get 300 pixels each.
        mTabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /** 展开/收起第 index 个标签的下拉视图 */
    private void switchMenu(int index) {
        // Before setDropDownMenu there is no drop-down frame, so a tap does nothing.
        if (mPopupMenuViews == null) {
            return;
        }
        // Tapping the open tab again acts as a toggle and closes it.
        if (mCurrentTabPosition == index) {
            closeMenu();
            return;
        }
        // Remembers whether a drop-down was already open, so that switching from tab 0 to tab 2
        // does not report becoming visible a second time.
        boolean wasOpen = mCurrentTabPosition != -1;
        for (int i = 0; i < mPopupMenuViews.getChildCount(); i++) {
            mPopupMenuViews.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            ((TextView) mTabMenuView.getChildAt(i)).setTextColor(i == index ? mTextSelectedColor : mTextUnselectedColor);
        }
        mCurrentTabPosition = index;
        mPopupMenuViews.setVisibility(VISIBLE);
        mMaskView.setVisibility(VISIBLE);
        if (!wasOpen && mTabOnVisibleListener != null) {
            mTabOnVisibleListener.onVisible(true);
        }
    }

    /** 收起下拉视图 */
    public void closeMenu() {
        // Nothing is open, so nothing is reset and the listener is not called.
        if (mCurrentTabPosition == -1) {
            return;
        }
        ((TextView) mTabMenuView.getChildAt(mCurrentTabPosition)).setTextColor(mTextUnselectedColor);
        mPopupMenuViews.setVisibility(GONE);
        mMaskView.setVisibility(GONE);
        mCurrentTabPosition = -1;
        if (mTabOnVisibleListener != null) {
            mTabOnVisibleListener.onVisible(false);
        }
    }

    /** 修改当前展开的标签的文字 */
    public void setTabText(String text) {
        // Only changes a tab while a drop-down is open; with none open, the call does nothing.
        if (mCurrentTabPosition != -1) {
            ((TextView) mTabMenuView.getChildAt(mCurrentTabPosition)).setText(text);
        }
    }

    /** 修改第 index 个标签的文字 */
    public void setTabText(int index, String text) {
        // Indexes outside the tab row are ignored rather than throwing.
        if (index >= 0 && index < mTabMenuView.getChildCount()) {
            ((TextView) mTabMenuView.getChildAt(index)).setText(text);
        }
    }

    public void setTabOnVisibleListener(TabOnVisibleListener listener) {
        mTabOnVisibleListener = listener;
    }
}

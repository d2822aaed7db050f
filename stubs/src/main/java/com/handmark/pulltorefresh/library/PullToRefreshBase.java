// Stand-in for Android-PullToRefresh (com.handmark): a working pull-to-refresh container on the framework.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 / 上拉加载的容器：顶部、底部各有一个提示条，中间是可刷新的 View。
 * 在顶部继续下拉（或在底部继续上拉）超过提示条高度后松手，回调 OnRefreshListener2；
 * 也可以调用 {@link #setRefreshing()} 直接进入刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;

    public enum Mode {
        /** 不允许拉动刷新 */
        DISABLED,
        /** 从顶部下拉 */
        PULL_FROM_START,
        /** 从底部上拉 */
        PULL_FROM_END,
        /** 上下都可以 */
        BOTH,
        /** 只能调用 setRefreshing() */
        MANUAL_REFRESH_ONLY;

        /** 旧名字：等同 PULL_FROM_START */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /**
     * Lacks the library's MANUAL_REFRESHING and OVERSCROLLING states. setRefreshing() goes
     * straight to REFRESHING here.
     */
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);

        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderLayout.setVisibility(View.GONE);
        mFooterLayout.setVisibility(View.GONE);
    }

    /** 由子类创建被包裹的 View（ListView、GridView ...） */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 被包裹的 View 是否已滚到最顶 */
    protected abstract boolean isReadyForPullStart();

    /** 被包裹的 View 是否已滚到最底 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
        }
        mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** 直接进入刷新状态并回调监听（与库中 setRefreshing() 相同） */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
            if (mCurrentMode == Mode.DISABLED) {
                mCurrentMode = Mode.PULL_FROM_START;
            }
            setState(State.REFRESHING);
        }
    }

    /** 数据加载完毕，收起提示条 */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
        // Unlike the library, the mode is not checked, so a requested bar is included even when
        // the mode never shows it.
        if (includeStart) {
            layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            layouts.add(mFooterLayout);
        }
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (ILoadingLayout l : layouts) l.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (ILoadingLayout l : layouts) l.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (ILoadingLayout l : layouts) l.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (ILoadingLayout l : layouts) l.setReleaseLabel(releaseLabel);
            }
        };
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout active = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case PULL_TO_REFRESH:
                active.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                active.releaseToRefresh();
                break;
            case REFRESHING:
                active.refreshing();
                // The listener is called at once. The library calls it only after the header has
                // scrolled into place.
                callRefreshListener();
                break;
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every touch passes through to the wrapped view, so it can still
        // scroll. By default the library intercepts move events during a refresh instead.
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float y = event.getY();
                    float diff = y - mLastMotionY;
                    // Only vertical movement is checked. The library, with touch filtering on by
                    // default, also requires the vertical move to exceed the horizontal one before
                    // a drag starts.
                    if (Math.abs(diff) > mTouchSlop) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // 空列表时按下事件直接落到这里
                    float diff = event.getY() - mInitialMotionY;
                    if (mMode.showHeaderLoadingLayout() && diff > mTouchSlop && isReadyForPullStart()) {
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (mMode.showFooterLoadingLayout() && diff < -mTouchSlop && isReadyForPullEnd()) {
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Enters REFRESHING even when no listener is set. The library does so only
                    // when a refresh listener is registered, and otherwise resets.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** 根据拉动距离切换"下拉刷新"/"松开刷新" */
    private void pullEvent() {
        // The distance ignores direction, so dragging back past the start point still counts as
        // pulling; the library clamps a reversed drag to zero. The library also scrolls the header
        // by this amount. The stub never moves anything and only switches the bar's visibility and
        // label.
        float distance = Math.abs(mInitialMotionY - mLastMotionY) / FRICTION;
        LoadingLayout active = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        int threshold = active.getContentSize();
        if (distance == 0) {
            return;
        }
        if (distance < threshold) {
            if (mState != State.PULL_TO_REFRESH) setState(State.PULL_TO_REFRESH);
        } else {
            if (mState != State.RELEASE_TO_REFRESH) setState(State.RELEASE_TO_REFRESH);
        }
    }

    /** 顶部/底部的提示条 */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final TextView mHeaderText;
        private final TextView mSubHeaderText;
        private CharSequence mPullLabel;
        private CharSequence mRefreshingLabel;
        private CharSequence mReleaseLabel;

        LoadingLayout(Context context, boolean start) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            mHeaderText = new TextView(context);
            mHeaderText.setGravity(Gravity.CENTER);
            mSubHeaderText = new TextView(context);
            mSubHeaderText.setGravity(Gravity.CENTER);
            mSubHeaderText.setVisibility(View.GONE);
            addView(mHeaderText);
            addView(mSubHeaderText);
            mPullLabel = start ? "下拉刷新" : "上拉加载更多";
            mRefreshingLabel = start ? "正在刷新…" : "正在加载…";
            mReleaseLabel = start ? "松开刷新" : "松开加载";
            mHeaderText.setText(mPullLabel);
        }

        int getContentSize() {
            int h = getHeight();
            return h > 0 ? h : (int) (48 * getResources().getDisplayMetrics().density);
        }

        void pullToRefresh() {
            setVisibility(View.VISIBLE);
            mHeaderText.setText(mPullLabel);
        }

        void releaseToRefresh() {
            setVisibility(View.VISIBLE);
            mHeaderText.setText(mReleaseLabel);
        }

        void refreshing() {
            setVisibility(View.VISIBLE);
            mHeaderText.setText(mRefreshingLabel);
        }

        void reset() {
            setVisibility(View.GONE);
            mHeaderText.setText(mPullLabel);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            if (label == null || label.length() == 0) {
                mSubHeaderText.setVisibility(View.GONE);
            } else {
                mSubHeaderText.setText(label);
                mSubHeaderText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            if (getVisibility() != View.VISIBLE) mHeaderText.setText(pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }
    }
}

// Stand-in for Android-PullToRefresh (com.handmark): the label setters of the loading header/footer.
package com.handmark.pulltorefresh.library;

/**
 * Lacks the library's drawable and typeface setters.
 */
public interface ILoadingLayout {

    /** 设置"最后更新"副标题 */
    void setLastUpdatedLabel(CharSequence label);

    /** 拉动时的提示 */
    void setPullLabel(CharSequence pullLabel);

    /** 刷新中的提示 */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** 松开即可刷新的提示 */
    void setReleaseLabel(CharSequence releaseLabel);
}

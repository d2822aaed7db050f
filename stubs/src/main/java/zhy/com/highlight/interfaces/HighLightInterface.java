// Stand-in for Highlight (zhy.com.highlight) HighLightInterface: show/next/remove and the click callback.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    HighLightInterface show();

    HighLightInterface next();

    HighLightInterface remove();

    interface OnClickCallback {
        void onClick();
    }
}

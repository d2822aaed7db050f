// Stand-in for Highlight (zhy.com.highlight) HighLight: a guide overlay over the anchor that dims the screen, draws each target's shape and tip layout, one at a time with enableNext().
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.BaseLightShape;

public class HighLight implements HighLightInterface {

    public static class ViewPosInfo {
        public int layoutId = -1;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public BaseLightShape lightShape;
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    private static final int DEFAULT_MASK_COLOR = 0xCC000000;

    private final Context mContext;
    private View mAnchor;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private boolean mAutoRemove = true;
    private boolean mIntercept = true;
    private boolean mNext;
    private int mPosition = -1;
    private HighLightInterface.OnClickCallback mClickCallback;
    private HightLightView mHightLightView;
    private boolean mShowing;

    public HighLight(Context context) {
        mContext = context;
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    /** 一次只显示一个高亮, 用 next() 切换 */
    public HighLight enableNext() {
        mNext = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, BaseLightShape lightShape) {
        ViewPosInfo viewPosInfo = new ViewPosInfo();
        viewPosInfo.layoutId = decorLayoutId;
        viewPosInfo.view = view;
        viewPosInfo.onPosCallback = onPosCallback;
        viewPosInfo.lightShape = lightShape;
        mViewRects.add(viewPosInfo);
        return this;
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public HighLight show() {
        if (mShowing || mAnchor == null) return this;
        mShowing = true;
        if (mAnchor.getWidth() == 0 && mAnchor.getHeight() == 0) {
            // 还没布局, 布局后再显示
            mAnchor.post(new Runnable() {
                @Override
                public void run() {
                    if (mShowing) attach();
                }
            });
        } else {
            attach();
        }
        return this;
    }

    private void attach() {
        for (ViewPosInfo info : mViewRects) {
            computePos(info);
        }
        mHightLightView = new HightLightView(mContext);
        mHightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
                if (mAutoRemove) {
                    remove();
                }
            }
        });
        mHightLightView.setClickable(mIntercept);
        FrameLayout container = anchorContainer();
        container.addView(mHightLightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPosition = -1;
        if (mNext) {
            next();
        } else {
            mHightLightView.showItems(mViewRects);
        }
    }

    /** anchor 是 FrameLayout 就直接加在上面, 否则给它套一层 FrameLayout */
    private FrameLayout anchorContainer() {
        if (mAnchor instanceof FrameLayout) {
            return (FrameLayout) mAnchor;
        }
        ViewGroup parent = (ViewGroup) mAnchor.getParent();
        FrameLayout frame = new FrameLayout(mContext);
        int index = parent.indexOfChild(mAnchor);
        ViewGroup.LayoutParams lp = mAnchor.getLayoutParams();
        parent.removeView(mAnchor);
        frame.addView(mAnchor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, lp);
        mAnchor = frame;
        return frame;
    }

    private void computePos(ViewPosInfo info) {
        int[] anchorLoc = new int[2];
        int[] viewLoc = new int[2];
        mAnchor.getLocationInWindow(anchorLoc);
        info.view.getLocationInWindow(viewLoc);
        float left = viewLoc[0] - anchorLoc[0];
        float top = viewLoc[1] - anchorLoc[1];
        info.rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
        info.marginInfo = new MarginInfo();
        if (info.onPosCallback != null) {
            float rightMargin = mAnchor.getWidth() - info.rectF.right;
            float bottomMargin = mAnchor.getHeight() - info.rectF.bottom;
            info.onPosCallback.getPos(rightMargin, bottomMargin, info.rectF, info.marginInfo);
        }
    }

    @Override
    public HighLight next() {
        if (mHightLightView == null) return this;
        mPosition++;
        if (mPosition >= mViewRects.size()) {
            remove();
        } else {
            List<ViewPosInfo> one = new ArrayList<>();
            one.add(mViewRects.get(mPosition));
            mHightLightView.showItems(one);
        }
        return this;
    }

    @Override
    public HighLight remove() {
        if (mHightLightView != null && mHightLightView.getParent() != null) {
            ((ViewGroup) mHightLightView.getParent()).removeView(mHightLightView);
        }
        mHightLightView = null;
        mShowing = false;
        return this;
    }

    /** 遮罩层: 背景是带形状的蒙板位图, 提示布局按 marginInfo 摆放 */
    private class HightLightView extends FrameLayout {
        private List<ViewPosInfo> mItems = new ArrayList<>();
        private Bitmap mMaskBitmap;

        HightLightView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void showItems(List<ViewPosInfo> items) {
            mItems = items;
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (ViewPosInfo info : items) {
                if (info.layoutId <= 0) continue;
                View decor = inflater.inflate(info.layoutId, this, false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MarginInfo m = info.marginInfo;
                lp.leftMargin = (int) m.leftMargin;
                lp.topMargin = (int) m.topMargin;
                lp.rightMargin = (int) m.rightMargin;
                lp.bottomMargin = (int) m.bottomMargin;
                lp.gravity = (lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                        | (lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
                addView(decor, lp);
            }
            mMaskBitmap = null;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getWidth() <= 0 || getHeight() <= 0) return;
            if (mMaskBitmap == null || mMaskBitmap.getWidth() != getWidth() || mMaskBitmap.getHeight() != getHeight()) {
                mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mMaskBitmap.eraseColor(DEFAULT_MASK_COLOR);
                for (ViewPosInfo info : mItems) {
                    if (info.lightShape != null) {
                        info.lightShape.shape(mMaskBitmap, info);
                    }
                }
            }
            canvas.drawBitmap(mMaskBitmap, 0, 0, null);
        }
    }
}

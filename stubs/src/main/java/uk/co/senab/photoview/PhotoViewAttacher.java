// Stand-in for PhotoView (uk.co.senab.photoview) PhotoViewAttacher: only its OnPhotoTapListener; the zoom logic lives in the PhotoView stand-in.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    /** 点在图片上时回调, x/y 是相对图片宽高的比例 (0..1) */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}

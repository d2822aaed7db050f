/*
 * Shows the signed-in staff member's avatar, name, company name and a QR code encoded from their
 * comcode URL, then offers share targets for an image of that card. setContentView binds the views
 * and mContext, initWidget fills them and starts the QR encode on a worker thread, and startInvoke
 * attaches the share listener to the adapter initWidget created, so these three must run in that
 * order. Once the QR bitmap is displayed, a delayed task crops the card out of the window snapshot
 * and saves it to a file. filePath is the state shared between that save and the share handler,
 * and taps before the save finishes do nothing.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.valredor.sdk.model.SCStaffModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.share.SharePickContactsActivity;
import com.valredor.yundihealth.activity.share.adapter.ShareGridAdapter;
import com.valredor.yundihealth.activity.share.manager.ShareModuleFactory;
import com.valredor.yundihealth.activity.utils.FileUtils;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;
import com.valredor.yundihealth.wxapi.WXShareUtils;

public class QrCodeActivity extends BaseActivity {

    private Context mContext;

    private LinearLayout mStudioQrCodeLl;
    private ImageView mStudioAvatarIv;
    private TextView mStaffNameTv;
    private TextView mStudioNameTv;
    private ImageView mStudioQrCodeIv;

    private NoScrollGridView mShareGridView;
    private ShareGridAdapter mShareGridAdapter;

    private SCStaffModel mSCStaffModel;

    /**
     * Stays empty until saveBitmap stores the saved card's path; the share handler ignores every
     * tap while it is empty.
     */
    private String filePath = "";

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_qr_code);

        mContext = this;

        mStudioQrCodeLl = (LinearLayout) findViewById(R.id.ll_activity_qr_code_studio);
        mStudioAvatarIv = (ImageView) findViewById(R.id.iv_activity_qr_code_studio_avatar);
        mStaffNameTv = (TextView) findViewById(R.id.tv_activity_qr_code_staff_name);
        mStudioNameTv = (TextView) findViewById(R.id.tv_activity_qr_code_studio_name);
        mStudioQrCodeIv = (ImageView) findViewById(R.id.iv_activity_qr_code_studio_qr_code);

        mShareGridView = (NoScrollGridView) findViewById(R.id.nsgv_activity_qr_code_share);
    }

    @Override
    protected void initWidget() throws Exception {
        // Relies on mContext from setContentView; the staff model supplies each value shown on the
        // card and the URL the QR code encodes.
        mSCStaffModel = Utils.getStaffInfo(mContext);
        ImageLoader.getInstance().displayCircleImageByUrl(mContext, mSCStaffModel.getLogo(), mStudioAvatarIv, R.drawable.default_avatar);
        mStaffNameTv.setText(mSCStaffModel.getPersonName());
        mStudioNameTv.setText(mSCStaffModel.getServiceComCName());

        // Returns at once; the bitmap, the card image and filePath all appear later, from
        // onPostExecute and the delayed save.
        createQRCode(mSCStaffModel.getComcodeUrl());

        // The adapter must exist here because startInvoke sets its click listener.
        mShareGridAdapter = new ShareGridAdapter(mContext, ShareModuleFactory.qrCodeShareModuleList);
        mShareGridView.setAdapter(mShareGridAdapter);
    }

    @Override
    protected void startInvoke() throws Exception {
        mShareGridAdapter.setOnItemClickListener(new ShareGridAdapter.OnItemClickListener() {
            @Override
            public void onItemImageClick(int position) {
                // Only positions 0, 1 and 2 act: 0 opens the contact picker with the image path as
                // an extra, while 1 and 2 send the same file through WXShareUtils and differ only
                // in passing 1000 or 1001. Any other position does nothing.
                if (!TextUtils.isEmpty(filePath)) {
                   switch (position) {
                       case 0:
                           startActivity(new Intent(mContext, SharePickContactsActivity.class).putExtra("EXTRA_SHARE_IMAGE_PATH", filePath));
                           break;
                       case 1:
                           if(WXShareUtils.getInstance(mContext).checkInstalledWeChat()) {
                               // Width and height are both 150 dp in pixels, e.g. 450 px on a
                               // screen with density 3.
                               WXShareUtils.getInstance(mContext).shareImageToWx(1000, filePath, BGAQRCodeUtil.dp2px(mContext, 150), BGAQRCodeUtil.dp2px(mContext, 150));
                           } else {
                               Toast.makeText(mContext, R.string.uninstalled_wechat, Toast.LENGTH_SHORT).show();
                           }
                           break;
                       case 2:
                           if(WXShareUtils.getInstance(mContext).checkInstalledWeChat()) {
                               WXShareUtils.getInstance(mContext).shareImageToWx(1001, filePath, BGAQRCodeUtil.dp2px(mContext, 150), BGAQRCodeUtil.dp2px(mContext, 150));
                           } else {
                               Toast.makeText(mContext, R.string.uninstalled_wechat, Toast.LENGTH_SHORT).show();
                           }
                           break;
                   }
                }
            }
        });
    }

    /**
     * Encodes url into a square bitmap 150 dp wide, drawn in app_base_color, on the AsyncTask
     * worker thread. The result is set on the ImageView from onPostExecute on the main thread, and
     * a null result only shows a toast.
     */
    private void createQRCode(final String url) {
        AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return QRCodeEncoder.syncEncodeQRCode(url,
                        BGAQRCodeUtil.dp2px(mContext, 150),
                        getResources().getColor(R.color.app_base_color));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mStudioQrCodeIv.setImageBitmap(bitmap);

                    // Waits 1000 ms after setting the bitmap before capturing, so the ImageView
                    // has been laid out and drawn with the QR code. Any exception from the capture
                    // or save is only printed, which leaves filePath empty.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveBitmap(mStudioQrCodeLl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                } else {
                    Toast.makeText(mContext, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Builds the whole window's drawing cache, then crops it to view's rectangle on screen. For a
     * view at (40, 300) sized 600x800, the crop is the 600x800 region starting at x 40, y 300.
     * When the cache is null, no crop happens and that null bitmap goes to FileUtils.saveBitmap.
     */
    private void saveBitmap(View view) throws Exception {
        View decorView = getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap cacheBitmap = decorView.getDrawingCache();

        if (cacheBitmap != null) {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            int[] position=new int[2];
            view.getLocationOnScreen(position);
            cacheBitmap=Bitmap.createBitmap(cacheBitmap,position[0],position[1],viewWidth,viewHeight);
        }

        // The returned path is what turns on the share actions in startInvoke.
        filePath = FileUtils.saveBitmap(cacheBitmap, "StudioQrCode");
    }
}

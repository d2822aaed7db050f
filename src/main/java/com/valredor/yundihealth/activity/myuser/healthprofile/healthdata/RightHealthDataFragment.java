/*
 * Shows the user's first check report: its hospital, its date, an expandable list of items that
 * starts fully expanded, and a grid of attached images. startInvoke sets up the list, shows a
 * progress dialog, binds the adapter to an empty list and requests the data from the SDK. On
 * success the callback fills the header fields, refreshes the adapter and signals mCheckHandler.
 * The handler closes the dialog, expands every group and builds the image grid. Tapping the origin
 * row shows or hides the image area, and tapping an image opens ImageViewPagerActivity at that
 * image.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile.healthdata;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCCheckClassNameModel;
import com.valredor.sdk.model.SCCheckProjectNameModel;
import com.valredor.sdk.model.SCCheckSecondModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.CheckReportListExpandableListAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserCheckReportImageAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.ImageViewPagerActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ExpandableListViewForScrollView;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RightHealthDataFragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = "RightHealthDataFragment";
    private SCUserModel mScUserModel;
    private CheckReportListExpandableListAdapter mCheckReportExpandableListAdapter;
    private MyUserCheckReportImageAdapter mCheckReportImageAdapter;
    private ExpandableListViewForScrollView mCheckReportExpandableListView;
    private RelativeLayout mUserCenterCheckReportEmpty;
    private View mCheckReportOriginView;
    private ImageView mCheckReportIndicatorImageView;
    private View mCheckReportImageRootView;
    private NoScrollGridView mCheckReportImageGridView;
    private TextView mHospitalTv;
    private TextView mCheckTimeTv;
    private ProgressDialog progressDialog;
    /**
     * Bound to the adapter in startInvoke. A successful result replaces this reference, so the
     * adapter is updated through refreshData.
     */
    private List<SCCheckSecondModel> mScCheckSecondList = new ArrayList<SCCheckSecondModel>();
    private List<SCCheckClassNameModel> mScCheckClassNameModels = new ArrayList<SCCheckClassNameModel>();
    private List<SCCheckProjectNameModel> mScCheckProjectNameList = new ArrayList<SCCheckProjectNameModel>();
    private HashMap<String, List<SCCheckProjectNameModel>> mScCheckProjectNameModels = new HashMap<String, List<SCCheckProjectNameModel>>();
    /**
     * The first report of the result. The header, the image grid and the image click handler all
     * read it.
     */
    private SCCheckSecondModel mScCheckSecondModels;
    private String code;
    private String userId;
    /**
     * Set to the number of second-level entries in the first report.
     */
    private int mExpandSize = 0;

    public RightHealthDataFragment() {
    }

    /**
     * param1 and param2 are ignored. The model is stored under "userinfo" so Android can restore
     * it with the fragment's arguments.
     */
    public static RightHealthDataFragment newInstance(String param1, int param2, SCUserModel param3) {
        RightHealthDataFragment fragment = new RightHealthDataFragment();
        fragment.mScUserModel = param3;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void initWidget(View view) {
        mCheckReportExpandableListView = (ExpandableListViewForScrollView) view.findViewById(R.id.myuser_check_report_expandablelistview);
        mUserCenterCheckReportEmpty = (RelativeLayout) view.findViewById(R.id.user_center_check_report_empty_view);
        // The empty view is shown until a report with a check id arrives.
        mUserCenterCheckReportEmpty.setVisibility(View.VISIBLE);
        mHospitalTv = (TextView) view.findViewById(R.id.myuser_check_report_hospital);
        mCheckTimeTv = (TextView) view.findViewById(R.id.myuser_check_report_time);
        mCheckReportOriginView = view.findViewById(R.id.myuser_check_report_origin_view);
        mCheckReportOriginView.setOnClickListener(this);
        mCheckReportIndicatorImageView = (ImageView) view.findViewById(R.id.myuser_check_report_image_indicator);
        // The down arrow marks the image area as hidden. toggleCheckReportImage switches it.
        mCheckReportIndicatorImageView.setImageResource(R.drawable.arrow_down);
        mCheckReportImageRootView = view.findViewById(R.id.myuser_check_report_image_view);
        mCheckReportImageGridView = (NoScrollGridView) view.findViewById(R.id.myuser_check_report_image_gridview);
    }

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MobclickAgent.openActivityDurationTrack(false);
        // The arguments are read only when newInstance did not already set the field.
        if (mScUserModel == null && getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        }
        View view = inflater.inflate(R.layout.fragment_myuser_health_check_report, container, false);
        initWidget(view);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void startInvoke(View view) {
        // No group indicator, no divider, and the list is disabled. The handler expands the groups
        // in code instead.
        mCheckReportExpandableListView.setGroupIndicator(null);
        mCheckReportExpandableListView.setDivider(null);
        mCheckReportExpandableListView.setEnabled(false);

        progressDialog = ProgressDialog.show(getActivity(), "", "\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u5019");
        // The dialog can be dismissed by an outside touch while loading. The handler turns this
        // off before dismissing it.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();

        // Binds the adapter to the still-empty list before the request, so the view has an adapter
        // when the data arrives.
        mCheckReportExpandableListAdapter = new CheckReportListExpandableListAdapter(getActivity(), mScCheckSecondList);
        mCheckReportExpandableListView.setAdapter(mCheckReportExpandableListAdapter);

        getCheckClassNameData();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Returns at once with mScCheckClassNameModels. The report data reaches the fields and views
     * only through the callback below.
     */
    private List<SCCheckClassNameModel> getCheckClassNameData() {
        SCResultInterface resultInterface = new SCResultInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T result, SCSuccess information, SCError error) {
                progressDialog.dismiss();
                // An unchecked cast of the SDK result.
                mScCheckSecondList = (List<SCCheckSecondModel>) result;

                if (mScCheckSecondList != null) {
                    // Only the first report is displayed.
                    mScCheckSecondModels = mScCheckSecondList.get(0);
                    // A report with no check id counts as no data: the empty view stays and
                    // nothing else is filled.
                    if (Utils.isEmpty(mScCheckSecondModels.getCheckId())) {
                        mUserCenterCheckReportEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mUserCenterCheckReportEmpty.setVisibility(View.GONE);
                        if (!Utils.isEmpty(mScCheckSecondModels.getCheckTime().toString())) {
                            // Converts from the date-and-time pattern to the date-only pattern,
                            // dropping the time part.
                            String time = Utils.StringPattern(mScCheckSecondModels.getCheckTime().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            mCheckTimeTv.setText(time);
                        } else {
                            mCheckTimeTv.setText("");
                        }

                        mHospitalTv.setText(mScCheckSecondModels.getHospital().toString());
                        mCheckReportExpandableListAdapter.refreshData(mScCheckSecondList);

                        mExpandSize = mScCheckSecondList.get(0).getCheckSecondDTOs().size();
                        // sendEmptyMessage sets only what, so arg1 stays 0, which is the value the
                        // handler's switch reads.
                        mCheckHandler.sendEmptyMessage(0);

                    }
                }
            }

            @Override
            public void onFinish(SCSuccess information, SCError error) {
            }

            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
                // On failure the error is logged, the dialog closes and the empty view is shown.
                SCLog.sysout(error);

                progressDialog.dismiss();
                mUserCenterCheckReportEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess information, SCError error) {
            }
        };
        SCSDKOpenAPI.getInstance(getActivity()).getCheckClassNameData(mScUserModel, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);

        return mScCheckClassNameModels;
    }

    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * fragment.
     */
    private Handler mCheckHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    progressDialog.setCanceledOnTouchOutside(false);

                    progressDialog.dismiss();

                    // Expands every group. The group count is read once, before the loop.
                    for (int i = 0, count = mCheckReportExpandableListView.getCount(); i < count; i++) {
                        mCheckReportExpandableListView.expandGroup(i);
                    }

                    // The image grid is built only here, after a successful load.
                    populateCheckReportImage();
                    break;
                default:
                    break;
            }
        }
    };

    private void populateCheckReportImage() {

        // The click handler rebuilds the URLs in the same order as the adapter's attachment list,
        // so selectedImageIndex points at the same image.
        mCheckReportImageAdapter = new MyUserCheckReportImageAdapter(getActivity(), mScCheckSecondModels.getAttachFiles());
        mCheckReportImageAdapter.setImageClickListener(new MyUserCheckReportImageAdapter.ImageClickListener() {
            @Override
            public void onClick(View view, int selectedImageIndex) {
                ArrayList<String> urlList = new ArrayList<String>();
                for (SCBasicAttachModel attachModel : mScCheckSecondModels.getAttachFiles()) {
                    urlList.add(attachModel.getAttachFileStorageUrl());
                }

                Bundle mBundle = new Bundle();
                mBundle.putInt("startindex", selectedImageIndex);
                mBundle.putStringArrayList("urllist", urlList);
                openActivity(ImageViewPagerActivity.class, mBundle);
            }
        });
        mCheckReportImageGridView.setAdapter(mCheckReportImageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the origin row is handled. Other views are ignored.
        if (v == mCheckReportOriginView) {
            toggleCheckReportImage();
        }
    }


    private void toggleCheckReportImage() {
        // isShown also checks the visibility of ancestors. The arrow and the visibility are
        // switched together.
        if (mCheckReportImageRootView.isShown()) {
            mCheckReportIndicatorImageView.setImageResource(R.drawable.arrow_down);
            mCheckReportImageRootView.setVisibility(View.GONE);
        } else {
            mCheckReportIndicatorImageView.setImageResource(R.drawable.arrow_up);
            mCheckReportImageRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing. The matching onPageEnd in onPause uses the same name.
        MobclickAgent.onPageStart("\u68c0\u67e5\u6307\u6807");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u68c0\u67e5\u6307\u6807");
    }
}

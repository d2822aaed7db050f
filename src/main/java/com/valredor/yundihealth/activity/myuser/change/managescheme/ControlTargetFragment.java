/*
 * Shows a user's current control-target scheme and lets the user add a new one or open the full
 * list. The fragment is built through newInstance, which stores the user model in its arguments,
 * and onCreate reads it back. The view-inflating onCreate binds the widgets, initWidget attaches
 * the adapter and calls initData, and startInvoke wires the two click handlers. initData fetches
 * the schemes from the server and fills the header fields and the target list from the first one,
 * or shows the empty view. A result code of 200 from a child activity triggers the same fetch
 * again.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCControlTemplateModel;
import com.valredor.sdk.model.SCControlTemplateWrapper;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.ControlTargetAdapter;

import java.util.ArrayList;
import java.util.List;

public class ControlTargetFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance, which writes the user model, and onCreate, which reads
     * it.
     */
    private static final String ARG_PARAM = "param";

    private RecyclerView mRvControlTarget;
    private Button mBtnAddNew;
    private TextView mTvStartEndDate;
    private TextView mTvMore;
    private TextView mTvStudioName;
    private TextView mTvDocName;
    private TextView mTvUseStatus;

    /**
     * Supplies the user id for the fetch and is passed as "userinfo" to both activities started
     * from this fragment.
     */
    private SCUserModel mScUserModel;
    private ControlTargetAdapter mAdapter;

    private View divider1;
    private View divider2;
    private View mEmptyView;
    /**
     * Holds the first scheme from the last non-empty fetch and is handed to the add screen. It
     * stays null until such a fetch succeeds, and an empty result later does not clear it.
     */
    private SCControlTemplateWrapper currentTemplate;

    public static ControlTargetFragment newInstance(SCUserModel param) {
        ControlTargetFragment fragment = new ControlTargetFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mScUserModel stays null, and initData's getUserId call would then
        // throw. The fragment therefore has to be created through newInstance.
        if (getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable(ARG_PARAM);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initWidget(View view) {
        // The adapter must exist before initData runs, because the success callback calls setData
        // on it.
        mAdapter = new ControlTargetAdapter();
        mRvControlTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvControlTarget.setAdapter(mAdapter);


        initData();
    }

    private void initData() {
        // Passes null as the first argument and the user's id. SERVERONLY fetches from the server.
        // Results arrive through the callback, which writes straight into the bound views.
        ValredorAPIImpl.getInstance(getContext()).getControlTargetDetail(null, mScUserModel.getUserId(),
                new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        if (t != null) {
                            // The unchecked cast assumes the SDK returns a list of wrappers. Only
                            // the first element is used.
                            List<SCControlTemplateWrapper> templateWrappers = (List<SCControlTemplateWrapper>) t;
                            if (templateWrappers.size() > 0) {
                                SCControlTemplateWrapper templateWrapper = templateWrappers.get(0);
                                currentTemplate = templateWrapper;
                                // With no end date, the start date is shown with an open-ended
                                // suffix. Otherwise the start and end dates are joined by a
                                // separator.
                                if (TextUtils.isEmpty(templateWrapper.getEndDate())) {
                                    mTvStartEndDate.setText(templateWrapper.getStartDate() + " 至今");
                                } else {
                                    mTvStartEndDate.setText(templateWrapper.getStartDate()
                                            + " 至 " + templateWrapper.getEndDate());
                                }
                                mTvStudioName.setText(templateWrapper.getComCodeName());
                                mTvDocName.setText("制定医生：" + templateWrapper.getCreatorName());
                                // Maps the state codes 0, 1, 2, 3 and 5 to status strings. Any
                                // other code, such as "4", leaves the previous status text
                                // unchanged.
                                if(templateWrapper.getUsingState().equals("0")){
                                    mTvUseStatus.setText(getResources().getString(R.string.status_submit));
                                }else if(templateWrapper.getUsingState().equals("1")){
                                    mTvUseStatus.setText(getResources().getString(R.string.status_verify));
                                }else if(templateWrapper.getUsingState().equals("2")){
                                    mTvUseStatus.setText(getResources().getString(R.string.status_using));
                                }else if(templateWrapper.getUsingState().equals("3")){
                                    mTvUseStatus.setText(getResources().getString(R.string.status_used));
                                }else if(templateWrapper.getUsingState().equals("5")){
                                    mTvUseStatus.setText(getResources().getString(R.string.status_closed));
                                }

                                // only the checked target items are shown
                                List<SCControlTemplateModel> models = new ArrayList<>();
                                for (SCControlTemplateModel model : templateWrapper.getTargetItem()) {
                                    // A null isCheck is skipped before equals is called. For
                                    // example, flags "1", null and "0" keep only the first item.
                                    if (model.getIsCheck() != null &&  model.getIsCheck().equals("1")) {
                                        models.add(model);
                                    }
                                }
                                // The adapter receives the filtered items together with the
                                // scheme's suggestion text.
                                mAdapter.setData(models, templateWrapper.getSuggest());

                                divider1.setVisibility(View.VISIBLE);
                                divider2.setVisibility(View.VISIBLE);
                                mRvControlTarget.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                // An empty list clears the adapter and swaps the list for the
                                // empty view. The header texts and currentTemplate keep their
                                // earlier values.
                                mAdapter.setData(null, "");
                                divider1.setVisibility(View.GONE);
                                divider2.setVisibility(View.GONE);
                                mRvControlTarget.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null result hides the list without clearing the adapter's data.
                            divider1.setVisibility(View.GONE);
                            divider2.setVisibility(View.GONE);
                            mRvControlTarget.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Failure, cancel and finish are no-ops, so after a failed fetch the views
                    // keep whatever they last showed.
                    @Override
                    public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                    }

                    @Override
                    public void onCancle(SCSuccess scSuccess, SCError scError) {
                    }

                    @Override
                    public void onFinish(SCSuccess scSuccess, SCError scError) {
                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Inflates the layout and binds every view field. initData writes to these fields, so they
     * must be bound before it runs.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_target, container, false);
        mRvControlTarget = (RecyclerView) view.findViewById(R.id.rv_fragment_control_target);
        mBtnAddNew = (Button) view.findViewById(R.id.btn_add_new_control_target);
        mTvStartEndDate = (TextView) view.findViewById(R.id.tv_start_end_date);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mTvStudioName = (TextView) view.findViewById(R.id.tv_studio_name);
        mTvDocName = (TextView) view.findViewById(R.id.tv_doctor_name);
        mTvUseStatus = (TextView) view.findViewById(R.id.tv_use_status);
        divider1 = view.findViewById(R.id.divider1);
        divider2 = view.findViewById(R.id.divider2);
        mEmptyView = view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void startInvoke(View view) {
        // Passes both the user and currentTemplate to the add screen. If no scheme has loaded yet,
        // that template extra is null.
        mBtnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddControlTargetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                bundle.putParcelable("using_control_target",currentTemplate);
                intent.putExtras(bundle);
                // Uses request code 200. The reload in onActivityResult checks the result code,
                // not this request code.
                startActivityForResult(intent, 200);
            }
        });

        // Opens the history list without waiting for a result, so nothing here reloads when it
        // closes.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ControlTargetListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload after a new control target has been added
        if (resultCode == 200) {
            // Only resultCode is compared. Any child activity that returns 200 re-runs the fetch
            // and redraws the views.
            initData();
        }
    }
}

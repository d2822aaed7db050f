/*
 * Shows a patient's reminders as plain text rows and re-fetches them from the server each time the
 * fragment resumes. The reminder type sent with the request comes from getRemindFlag, so a
 * subclass can reuse the whole list and request for another type. The user model is stored both in
 * the field and in the "userinfo" argument, so getReminders can restore it after the field is
 * lost. The success callback rebuilds mRemindList, which the ArrayAdapter wraps, then notifies the
 * adapter and toggles the empty-state text.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile.memberremind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicineReminderModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者的用药提醒列表（每次回到页面都从服务器重新获取，新加的提醒随即显示）
 */
public class LeftMemberRemindFragment extends BaseFragment {
    /** 用药提醒 */
    public static final int REMIND_FLAG_MEDICINE = 1;
    /** 监测提醒 */
    public static final int REMIND_FLAG_MONITOR = 2;

    /**
     * Protected so that a subclass factory can set it directly.
     */
    protected SCUserModel mScUserModel;
    private ListView mListView;
    private TextView mEmptyTextView;
    private ArrayAdapter<String> mAdapter;
    /**
     * The adapter holds this exact list, so it is changed in place with clear and add, never
     * replaced.
     */
    private List<String> mRemindList = new ArrayList<String>();

    public static LeftMemberRemindFragment newInstance(String tag, int index, SCUserModel scUserModel) {
        LeftMemberRemindFragment fragment = new LeftMemberRemindFragment();
        fragment.mScUserModel = scUserModel;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", scUserModel);
        fragment.setArguments(args);
        return fragment;
    }

    /** 提醒类型 */
    protected int getRemindFlag() {
        return REMIND_FLAG_MEDICINE;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_remind, container, false);
    }

    @Override
    protected void initWidget(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_fragment_member_remind);
        mEmptyTextView = (TextView) view.findViewById(R.id.tv_fragment_member_remind_empty);
        // Given the mRemindList reference itself, so later in-place changes show after
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRemindList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void startInvoke(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so reminders added on another screen appear when the user comes
        // back.
        getReminders();
    }

    /** 获取提醒列表 */
    private void getReminders() {
        // The field set by newInstance is gone if the fragment is re-created through its
        // no-argument constructor; the argument copy restores it.
        if (mScUserModel == null && getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        }
        if (mScUserModel == null) {
            return;
        }
        // Requests only page 1 with a page size of 50; no further pages are requested.
        ValredorAPIImpl.getInstance(getActivity()).getMedicineRemind(mScUserModel.getUserId(), 1, 50, getRemindFlag(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // The response can arrive after the fragment has left its activity; in that case
                // the views are not touched.
                if (getActivity() == null) {
                    return;
                }
                // Cleared before the type check, so a null or unexpected result shows the empty
                // state.
                mRemindList.clear();
                // Comparing with ArrayList's class accepts only an exact ArrayList result; any
                // other List type leaves the rows empty.
                if (t != null && t.getClass().equals(new ArrayList<SCMedicineReminderModel>().getClass())) {
                    for (SCMedicineReminderModel model : (List<SCMedicineReminderModel>) t) {
                        // Each row is the remind time, two spaces, then the content.
                        mRemindList.add(model.getRemindTime() + "  " + model.getContent());
                    }
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTextView.setVisibility(mRemindList.isEmpty() ? View.VISIBLE : View.GONE);
            }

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
}

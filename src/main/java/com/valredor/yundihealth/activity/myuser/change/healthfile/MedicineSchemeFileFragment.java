/*
 * Shows one user's medicine scheme file records in a refreshable list and lets staff open, add and
 * delete them. getFileRecordList fetches records of type "3" from the server only and refills
 * mMedicineSchemeList, which the adapter created in initWidget keeps showing through setNewData.
 * Opening a record fetches its scheme by detail id. getDrugDetail then fills each scheme line with
 * drug data from the local database, and the result goes to the dosage schedule screen.
 * Pull-to-refresh, a successful delete and the BROADCAST_MEDICINE_SCHEME_FILE_REFRESH broadcast
 * all re-run the fetch, and each of these needs mScUserModel to be set first.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCDrugModelDao;
import com.valredor.sdk.model.SCFileRecordModel;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.MedicineSchemeFileAdapter;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleInfoActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药方案文件
 */
public class MedicineSchemeFileFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created once in initWidget and kept, so the click listener set in startInvoke stays attached
     * to it.
     */
    private MedicineSchemeFileAdapter mMedicineSchemeAdapter;
    // 从服务器获取的数据集合
    private List<SCFileRecordModel> mMedicineSchemeList = new ArrayList<>();

    private ImageView mAddIv;
    private Context mContext;

    private boolean isPrepared;
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    /**
     * Registered in onCreate on the activity context and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
    private SCUserModel mScUserModel;
    /**
     * Staff info from onCreate; its person id goes with every delete request.
     */
    private SCStaffModel mSCStaffModel;

    /**
     * Must be called before the view is set up for the first load; every fetch reads the user id
     * from this model.
     */
    public void setScUserModel(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_file, container, false);
        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_health_file_empty);
        mNormalLl = (LinearLayout) view.findViewById(R.id.ll_fragment_health_file_normal);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_health_file);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_health_file);
        mAddIv = (ImageView) view.findViewById(R.id.iv_fragment_health_file_add);
        mContext = getActivity();
        isPrepared = true;
        // Any BROADCAST_MEDICINE_SCHEME_FILE_REFRESH broadcast re-fetches the list until onDestroy
        // unregisters the receiver.
        mContext.registerReceiver(mRefreshReceiver, new IntentFilter("BROADCAST_MEDICINE_SCHEME_FILE_REFRESH"));
        mSCStaffModel = Utils.getStaffInfo(mContext);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !mIsVisible) {
            return;
        }

        isPrepared = false;
    }

    @Override
    protected void initWidget(View view) {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);
        // The adapter is built over the shared list once; later fetches only refill that list and
        // pass it to setNewData.
        mMedicineSchemeAdapter = new MedicineSchemeFileAdapter(mContext, mMedicineSchemeList);
        mRecyclerView.setAdapter(mMedicineSchemeAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMedicineSchemeAdapter.setEnableLoadMore(false);
        // No request is made until a user has been set.
        if (mScUserModel != null) {
            getFileRecordList();
        }
    }

    @Override
    protected void startInvoke(View view) {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFileRecordList();
            }
        });

        // Relies on initWidget having created the adapter. Positions index mMedicineSchemeList,
        // the list the adapter shows.
        mMedicineSchemeAdapter.setOnItemClickListener(new MedicineSchemeFileAdapter.OnItemClickListener() {
            @Override
            public void onDetailClick(int position) {
                // Loads the full scheme from the server before opening anything, so a failed
                // request opens nothing.
                getMedicalSchemeById(mMedicineSchemeList.get(position));
            }

            @Override
            public void onDeleteClick(int position) {
                deleteFileRecord(mMedicineSchemeList.get(position).getFileRecordId());
            }
        });

        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the create screen with the current user under the "userinfo" key.
                bundle.putSerializable("userinfo", mScUserModel);
                openActivity(NewMedicineSchemeFileActivity.class, bundle);
            }
        });
    }

    /**
     * 得到档案数据
     */
    private void getFileRecordList() {
        // Requests type "3" records straight from the server (SERVERONLY). On a non-null result
        // the list is cleared and refilled with every returned record, with no filtering.
        ValredorAPIImpl.getInstance(mContext).getFileRecordList(mScUserModel.getUserId(), "3", new SCResultInterface() {

            @Override
            public <T> void onSuccess(T object, SCSuccess mQcSuccess, SCError mError) {
                if (object != null) {
                    List<SCFileRecordModel> list = (List<SCFileRecordModel>) object;
                    mMedicineSchemeList.clear();
                    // An empty result shows the empty view; the list is still cleared, so earlier
                    // rows disappear.
                    if (list.size() > 0) {
                        mEmptyRl.setVisibility(View.GONE);
                    } else {
                        mEmptyRl.setVisibility(View.VISIBLE);
                    }
                    mMedicineSchemeList.addAll(list);
                    mMedicineSchemeAdapter.setNewData(mMedicineSchemeList);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFinish(SCSuccess mQcSuccess, SCError mError) {

            }

            @Override
            public void onFailure(SCSuccess mQcSuccess, SCError mError, Throwable arg2) {
                // Stops the refresh spinner after a failed request.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancle(SCSuccess mQcSuccess, SCError mError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 确认删除档案
     *
     * @param fileRecordId 档案ID
     */
    private void deleteFileRecord(final String fileRecordId) {
        // Only the positive button sends the delete; the negative button just closes the dialog.
        new AlertDialog.Builder(mContext).setTitle(R.string.skip_dialog_title).setMessage(
                R.string.msg_is_delete_file_record).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFileRecordModel(fileRecordId);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除档案
     *
     * @param fileRecordId
     */
    private void deleteFileRecordModel(String fileRecordId) {
        // Server delete with the staff person id. A non-null result shows a toast and re-fetches;
        // a failure only shows a toast.
        ValredorAPIImpl.getInstance(mContext).deleteFileRecordModel(fileRecordId, mSCStaffModel.getPersonID(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess mQcSuccess, SCError mError) {
                if (object != null) {
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    getFileRecordList();
                }
            }

            @Override
            public void onFailure(SCSuccess mQcSuccess, SCError mError, Throwable arg2) {
                Toast.makeText(mContext, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess mQcSuccess, SCError mError) {

            }

            @Override
            public void onFinish(SCSuccess mQcSuccess, SCError mError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 用药方案详情
     */
    private void getMedicalSchemeById(SCFileRecordModel fileRecordModel) {
        // Looks up the scheme by the record's detail id. Only the first returned scheme is used,
        // and a null or empty result opens nothing.
        ValredorAPIImpl.getInstance(mContext).getMedicalSchemeById(fileRecordModel.getDetailId(), new SCResultInterface() {

            @Override
            public <T> void onSuccess(T object, SCSuccess mQcSuccess, SCError mError) {
                if (object != null) {
                    List<SCMedicalSchemeModel> list = (List<SCMedicalSchemeModel>) object;
                    if (list.size() > 0) {
                        // Drug data is filled in before the scheme goes into the bundle, so the
                        // next screen receives the lines with their drug models attached.
                        SCMedicalSchemeModel doseSchedule = getDrugDetail(list.get(0));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("doseSchedule", doseSchedule);
                        bundle.putSerializable("userinfo", mScUserModel);
                        openActivity(DosageScheduleInfoActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess mQcSuccess, SCError mError) {

            }

            @Override
            public void onFailure(SCSuccess mQcSuccess, SCError mError, Throwable arg2) {

            }

            @Override
            public void onCancle(SCSuccess mQcSuccess, SCError mError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 得到药的信息
     *
     * @param doseSchedule
     */
    private SCMedicalSchemeModel getDrugDetail(SCMedicalSchemeModel doseSchedule) {
        // Attaches local drug records to each scheme line by drug id and returns the same scheme
        // object, changed in place. Lines without a match are kept with no drug model set; a null
        // line list leaves the scheme untouched.
        SCDrugModelDao scDrugModelDao = SCDBHelper.getmInstance(mContext).getmDaoSession().getSCDrugModelDao();
        List<SCMedicalSchemeDetailModel> medicalSchemeDetailModels = doseSchedule.getMedicalSchemeDetail();
        List<SCMedicalSchemeDetailModel> newDetailModels = new ArrayList<>();
        if (medicalSchemeDetailModels != null) {
            for (SCMedicalSchemeDetailModel scMedicalSchemeDetailModel : medicalSchemeDetailModels) {
                // Example: lines with drug ids A, B and C, where only A and C exist locally. A and
                // C each get their first matching drug, and B is kept as is; all three stay in
                // their original order.
                List<SCDrugModel> drugModel = scDrugModelDao.queryBuilder().where(SCDrugModelDao.Properties.DrugId.eq(scMedicalSchemeDetailModel.getDrugId())).list();
                if (drugModel != null && drugModel.size() > 0) {
                    scMedicalSchemeDetailModel.setDrugModel(drugModel.get(0));
                }
                newDetailModels.add(scMedicalSchemeDetailModel);
            }
            // The rebuilt list holds the same line objects in the original order.
            doseSchedule.setMedicalSchemeDetail(newDetailModels);
        }
        return doseSchedule;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity context that registered the receiver in onCreate.
        mContext.unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    /**
     * Any matching broadcast re-fetches the whole list; the intent's contents are not read.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getFileRecordList();
        }
    }
}

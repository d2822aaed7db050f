/*
 * Shows a two-level list of medication schemes: each group row is one scheme and its children are
 * a header row followed by one row per drug detail. The list comes from the constructor or from
 * refreshData and is shared by every position callback. The download button on a group row opens a
 * confirm dialog. Confirming edits that scheme object in place with the staff member's and user's
 * ids and submits it through the SDK. A toast reports the outcome.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class StandardDosageScheduleListExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Not read anywhere in this class; getGroupView and getChildView get an inflater from mContext
     * each time.
     */
    private LayoutInflater mInflater;
    /**
     * Null when the constructor was given a null or empty list, or after refreshData(null);
     * getGroupCount, getGroup and getChildId check for this and treat it as no data.
     */
    private List<SCMedicalSchemeModel> mscMedicalSchemeModels;
    private Context mContext = null;
    /**
     * Supplies the user id that is written into a scheme when the user confirms a download.
     */
    private SCUserModel mScUserModel;
    protected static final String TAG = "StandardDosageScheduleListExpandableListAdapter";
    /***
     * 构造方法
     * @param scMedicalSchemeModels
     * @param context
     */
    public StandardDosageScheduleListExpandableListAdapter(List<SCMedicalSchemeModel> scMedicalSchemeModels, Context context, SCUserModel scUserModel) {
        // The list is kept only when it has at least one element, so an empty list leaves the
        // field null; both cases give zero groups.
        mScUserModel = scUserModel;
        if (scMedicalSchemeModels != null && scMedicalSchemeModels.size() > 0) {
            this.mscMedicalSchemeModels = scMedicalSchemeModels;
        }
        mContext = context;
    }

    /***
     * 获取所有父节点的数量
     */
    @Override
    public int getGroupCount() {
        int Size = 0;
        if (mscMedicalSchemeModels != null && mscMedicalSchemeModels.size() > 0) {
            Size = mscMedicalSchemeModels.size();
        }
        return Size;
    }

    /***
     *  获取所有子节点的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // One child more than there are details, because child position 0 is always a header row.
        // For example, 3 details give 4 children: position 0 is the header and positions 1 to 3
        // show details 0 to 2 in getChildView.
        return mscMedicalSchemeModels.get(groupPosition).getMedicalSchemeDetail().size() + 1;
    }

    /***
     * 获取父节点的Item
     */
    @Override
    public Object getGroup(int groupPosition) {
        Object object = null;
        if (mscMedicalSchemeModels != null && mscMedicalSchemeModels.size() > 0) {
            object = mscMedicalSchemeModels.get(groupPosition);
        }
        return object;
    }

    /***
     * 获取子节点的item
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object object = null;
        // getChildId returns 0 for child position 0 and for any group whose detail list is null or
        // empty, so those cases return null. Otherwise the detail list is indexed by childPosition
        // with no offset.
        if (mscMedicalSchemeModels != null && mscMedicalSchemeModels.size() > 0 && getChildId(groupPosition, childPosition) != 0) {
            object = mscMedicalSchemeModels.get(groupPosition).getMedicalSchemeDetail().get(childPosition);
        }
        return object;

    }

    /***
     * 获取当前第groupPosition位的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /***
     * 获取当前的groupPosition 组里的第几的childPosition的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child position, or 0 when the list or the group's detail list is null or
        // empty; getChild uses a 0 id to decide whether to return null.
        int childId = 0;
        if (mscMedicalSchemeModels != null && mscMedicalSchemeModels.size() > 0 && mscMedicalSchemeModels.get(groupPosition).getMedicalSchemeDetail() != null && mscMedicalSchemeModels.get(groupPosition).getMedicalSchemeDetail().size() > 0) {
            childId = childPosition;
        }
        return childId;
    }

    /***
     * 获取当前父item的视图
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The layout is inflated only when no recycled row is supplied, so every field below is
        // set again on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_myuser_standard_dosage_schedule_expandablelistview_parent_item_style, null);
        }
        TextView scheduleNameTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_name_textview);
        TextView scheduleDoctorTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_doctor_textview);
        TextView scheduleTimeTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_time_textview);
        ImageView scheduleImageView = (ImageView) convertView.findViewById(R.id.standard_dosage_schedule_imageview);
        Button scheduleDownImageView = (Button) convertView.findViewById(R.id.standard_dosage_schedule_down_imageview);
        TextView scheduleScopeTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_scope_textview);
        TextView scheduleContraindicationTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_contraindication_textview);
        SCMedicalSchemeModel scMedicalSchemeModel = mscMedicalSchemeModels.get(groupPosition);
        // The indicator background follows the expand state that the list passes in, so it changes
        // when the group is opened or closed.
        if(isExpanded){
            scheduleImageView.setBackgroundResource(R.drawable.standard_dosage_schedule_checked_bg);
        } else {
            scheduleImageView.setBackgroundResource(R.drawable.standard_dosage_schedule_normal_bg);
        }

        if (mscMedicalSchemeModels != null && mscMedicalSchemeModels.size() > 0) {
            scheduleNameTextView.setText(scMedicalSchemeModel.getMedicalSchemeName() == null ? mContext.getResources().getString(R.string.scheme_null) : scMedicalSchemeModel.getMedicalSchemeName());
            scheduleDoctorTextView.setText(scMedicalSchemeModel.getPersonName() == null ? mContext.getResources().getString(R.string.scheme_null) : scMedicalSchemeModel.getPersonName());
            // Both a null date and an empty one show the placeholder string; any other value is
            // reformatted by Utils.getYMDDate.
            if(scMedicalSchemeModel.getRecordDate() == null || TextUtils.isEmpty((scMedicalSchemeModel.getRecordDate() + ""))) {
                scheduleTimeTextView.setText(mContext.getResources().getString(R.string.scheme_null));
            } else {
                String recordDate = scMedicalSchemeModel.getRecordDate();
                scheduleTimeTextView.setText(Utils.getYMDDate(recordDate));
            }
            // Scope and contraindication are written only when non-empty; otherwise the text view
            // is not touched here.
            if (!Utils.isEmpty(scMedicalSchemeModel.getRuleScope())) {
                scheduleScopeTextView.setText(scMedicalSchemeModel.getRuleScope());
            }
            if (!Utils.isEmpty(scMedicalSchemeModel.getRuleContraindication())) {
                scheduleContraindicationTextView.setText(scMedicalSchemeModel.getRuleContraindication());
            }
            // A new listener is attached on each bind so that it captures the position this row
            // currently shows.
            scheduleDownImageView.setOnClickListener(downloadSchedule(groupPosition));
        }
        return convertView;
    }

    /***
     * 下载方案
     * @param groupPosition
     */
    private View.OnClickListener downloadSchedule(final int groupPosition){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first and its confirm/cancel handler is attached afterwards.
                // The handler receives the dialog so it can dismiss it.
                final ConfirmCancelDialog downDialog = new ConfirmCancelDialog(mContext, "", mContext.getResources().getString(R.string.download_scheme), mContext.getResources().getString(R.string.downloading), mContext.getResources().getString(R.string.download_cancel), false, R.style.standard_dosage_schedule_dialog);
                downDialog.show();
                downDialog.setClicklistener(confimDownloadSchedule(groupPosition, downDialog));
            }
        };
    }

    /***
     * 确认下载方案
     * @param groupPosition
     * @param downDialog
     */
    private ConfirmCancelDialog.ClickListenerInterface confimDownloadSchedule(final int groupPosition, final ConfirmCancelDialog downDialog){
        // Both buttons dismiss the dialog. Only confirm goes on to submit the scheme.
        return new ConfirmCancelDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                downDialog.dismiss();
                downStandardDosageSchedule();

            }

            /***
             * 添加下载的方案到自己的方案列表
             */
            private void downStandardDosageSchedule(){
                // The staff record supplies the person id that is written into the scheme below.
                SCStaffModel scStaffModel = Utils.getStaffInfo(mContext);
                scStaffModel.setComCode(scStaffModel.getComCode());
                SCResultInterface resultInterface = new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        // The check compares the runtime class with ArrayList's. Generic types are
                        // erased, so any ArrayList result passes, whatever its element type. Other
                        // result types and null show no toast.
                        if (t != null && t.getClass().equals(new ArrayList<SCMedicalSchemeModel>().getClass())) {
                            // The scheme is looked up again by position when the callback runs, so
                            // it comes from whatever list the adapter holds at that moment.
                            SCMedicalSchemeModel scMedicalSchemeModel = mscMedicalSchemeModels.get(groupPosition);
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.add_scheme) + scMedicalSchemeModel.getMedicalSchemeName() + mContext.getResources().getString(R.string.add_scheme_success), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable t) {
                        // The error is logged and then turned into a user-facing message by
                        // ErrorOperation.
                        SCLog.sysout(scError);
                        SCMedicalSchemeModel scMedicalSchemeModel = mscMedicalSchemeModels.get(groupPosition);
                        Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {

                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {

                    }
                };
                // These setters modify the same object that the adapter displays, so the new
                // person id, user id, type and status stay on the list item after the call. Type
                // and status are both set to "0" before the scheme is sent.
                SCMedicalSchemeModel scMedicalSchemeModel = mscMedicalSchemeModels.get(groupPosition);
                scMedicalSchemeModel.setPersonId(scStaffModel.getPersonID());
                scMedicalSchemeModel.setUserId(mScUserModel.getUserId());
                scMedicalSchemeModel.setMedicalSchemeType("0");
                scMedicalSchemeModel.setStatus("0");
                // SERVERONLY sends the request to the server only; the result arrives later
                // through resultInterface.
                SCSDKOpenAPI.getInstance(mContext).addMedicalSchemeData(scMedicalSchemeModel, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
            }

            @Override
            public void doCancel() {
                downDialog.dismiss();
            }
        };
    }

    /***
     * 获取当前父item的下的子item的视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Logs each child position at error level whenever a child row is built.
        SCLog.e(TAG,String.valueOf(childPosition));
        SCMedicalSchemeModel scMedicalSchemeModel = mscMedicalSchemeModels.get(groupPosition);
        // Starts as an empty detail so the header row has a non-null object. For positions above 0
        // it is replaced by detail childPosition - 1, which undoes the header offset from
        // getChildrenCount.
        SCMedicalSchemeDetailModel scMedicalSchemeDetailModel = new SCMedicalSchemeDetailModel();
        if (scMedicalSchemeModel.getMedicalSchemeDetail().size() >0 && childPosition > 0) {
            scMedicalSchemeDetailModel = scMedicalSchemeModel.getMedicalSchemeDetail().get(childPosition -1);
        }
        if (mscMedicalSchemeModels != null && mscMedicalSchemeModels.size() > 0) {
            // Position 0 is the header row. The same layout is used whether or not there are
            // details; without details its image is hidden and a no-drug message is shown.
            if(childPosition == 0){
                if (scMedicalSchemeModel.getMedicalSchemeDetail() != null && scMedicalSchemeModel.getMedicalSchemeDetail().size() > 0) {
                    // Child rows never reuse convertView. A fresh layout is inflated on every call
                    // because header and drug rows use different layouts.
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.activity_myuser_standard_dosage_schedule_expandablelistview_child_first_item_style, null);
                } else {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.activity_myuser_standard_dosage_schedule_expandablelistview_child_first_item_style, null);
                    ImageView mImageview = (ImageView) convertView.findViewById(R.id.dosage_schedule_info_expandablelistview_parent_imageview);
                    // INVISIBLE hides the image but keeps its space, so the text keeps the same
                    // position as in the header with details.
                    mImageview.setVisibility(View.INVISIBLE);
                    TextView mTextViewTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_info_expandablelistview_parent_textview);
                    mTextViewTextView.setText("没有药品数据！");
                    return convertView;
                }
            } else {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_myuser_standard_dosage_schedule_expandablelistview_child_item_style, null);
                ImageView line_imageview = (ImageView) convertView.findViewById(R.id.standard_dosage_schedule_line_imageview);
                TextView mMedicineDrugCnameTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_medicine_drug_cname_textview);
                TextView mMedicineProductNameTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_medicine_product_name_textview);
                TextView mMedicineDoseTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_medicine_dose_textview);
                TextView mMedicineDoseUnitTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_medicine_dose_unit_textview);
                TextView mMedicineClassifyTextView = (TextView) convertView.findViewById(R.id.standard_dosage_schedule_medicine_classify_textview);
                if (scMedicalSchemeDetailModel.getDrugModel() != null) {
                    mMedicineDrugCnameTextView.setText(scMedicalSchemeDetailModel.getDrugModel().getDrugCName() == null ? "" : scMedicalSchemeDetailModel.getDrugModel().getDrugCName());
                    String mProductNameString = (scMedicalSchemeDetailModel.getDrugModel().getProductName() == null) ? "" : (scMedicalSchemeDetailModel.getDrugModel().getProductName());
                    // The product name is wrapped in parentheses even when missing: "X" becomes
                    // "(X)" and null becomes "()".
                    mMedicineProductNameTextView.setText("(" + mProductNameString + ")");
                    mMedicineDoseTextView.setText(scMedicalSchemeDetailModel.getDrugModel().getDrugUsage() == null ? "" : scMedicalSchemeDetailModel.getDrugModel().getDrugUsage());
                    mMedicineDoseUnitTextView.setText("/次");
                    String thirdClassString = (scMedicalSchemeDetailModel.getDrugModel().getThirdClass() == null) ? "" : (scMedicalSchemeDetailModel.getDrugModel().getThirdClass());
                    String secondClassString = (scMedicalSchemeDetailModel.getDrugModel().getSecondClass() == null) ? "" : (scMedicalSchemeDetailModel.getDrugModel().getSecondClass());
                    String s = (scMedicalSchemeDetailModel.getDrugModel().getFirstClass() == null ? "" : (scMedicalSchemeDetailModel.getDrugModel().getFirstClass()));
                    // The classification reads first/second/third, with missing levels left empty.
                    // For example, first "A", second null and third "C" give "A//C".
                    mMedicineClassifyTextView.setText(s + "/" + secondClassString + "/" + thirdClassString);
                    // Only the last child row gets the end-of-line drawable.
                    if (isLastChild) {
                        line_imageview.setBackgroundResource(R.drawable.line_view_bule_end_to_activate_bg);
                    }
                } else {
                    // With no drug model the text fields are blanked; the dose-unit text keeps the
                    // value from the layout.
                    mMedicineDrugCnameTextView.setText("");
                    mMedicineProductNameTextView.setText("");
                    mMedicineDoseTextView.setText("");
                    mMedicineClassifyTextView.setText("");
                }
                return convertView;
            }
        }
        return convertView;
    }

    /***
     * 设置子节点不可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row can be selected, so taps on children are not reported as child clicks.
        return false;
    }

    /***
     * 当组中的数据源发生变化时通知更新视图
     * @param scMedicalSchemeModels
     */
    public void refreshData(List<SCMedicalSchemeModel> scMedicalSchemeModels){
        // The reference is replaced, not copied; passing null gives zero groups.
        mscMedicalSchemeModels = scMedicalSchemeModels;
        // Invalidated rather than changed, so the list rebuilds its rows from scratch against the
        // new list.
        notifyDataSetInvalidated();
    }

    /***
     * 组与子项的ID不稳定
     */
    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they do not follow an item when the list changes.
        return false;
    }
}

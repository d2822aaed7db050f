/*
 * Screen where staff pick control targets for one user and submit them to the server.
 * setContentView reads the user (extra "userinfo") and the targets already in use (extra
 * "using_control_target") and binds views. initWidget needs those views: it loads the staff
 * record, attaches ControlTemplateAdapter and starts a server fetch, whose callback merges the
 * existing selection into the templates before handing them to the adapter. startInvoke wires the
 * save button, which checks that something is ticked, validates entered values against each
 * element's range, builds an SCAddControlTargetModel and asks for confirmation before sending it;
 * a successful send ends the screen with result code 200.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAddControlTargetModel;
import com.valredor.sdk.model.SCControlTemplateItemModel;
import com.valredor.sdk.model.SCControlTemplateModel;
import com.valredor.sdk.model.SCControlTemplateWrapper;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.ControlTemplateAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddControlTargetActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView mRvTemplate;
    private ControlTemplateAdapter mAdapter;
    private Button mBtnSave;
    private SCUserModel mScUserModel;
    private SCStaffModel mScStaffModel;
    /**
     * Targets already in use, possibly null; read only by processData to preselect items and
     * restore the suggestion text.
     */
    private SCControlTemplateWrapper mCurrentTemplate;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_add_control_target);

        mContext = this;

        // Both values come from the launching intent's extras; mScUserModel must be present
        // because initData reads its user id without a check, while mCurrentTemplate may be null.
        mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        mCurrentTemplate = (SCControlTemplateWrapper) getIntent().getExtras().getParcelable("using_control_target");

        mRvTemplate = (RecyclerView) findViewById(R.id.rv_new_control_target);
        mBtnSave = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void initWidget() throws Exception {

        // Supplies the creator and company code on save; if it is null those fields are simply
        // left unset.
        mScStaffModel = Utils.getStaffInfo(mContext);

        mAdapter = new ControlTemplateAdapter();
        mRvTemplate.setLayoutManager(new LinearLayoutManager(mContext));
        mRvTemplate.setAdapter(mAdapter);

        initData();
    }

    private void initData() {
        // Server-only fetch; the save button is enabled only in this success path and only when at
        // least one template came back, so an empty or failed response leaves the list empty.
        ValredorAPIImpl.getInstance(AddControlTargetActivity.this).getControlTemplate(mScUserModel.getUserId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    List<SCControlTemplateModel> modelList = (List<SCControlTemplateModel>) t;
                    if(modelList.size() > 0){
                        // 末尾追加一个空项，用于填写控制建议
                        modelList.add(new SCControlTemplateModel(""));
                        // The blank entry must be appended before processData runs, because
                        // processData writes the stored suggestion onto the last element and would
                        // otherwise overwrite a real template.
                        mAdapter.setData(processData(modelList));
                        mBtnSave.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * @param modelList 从api中获得的控制模板
     * @return 若mCurrentTemplate含有控制目标项，那么先将modelList全部置为未选中，再用其中已选中的项替换modelList中对应的项，并返回modelList；
     * 否则返回未修改的modelList
     */
    private List<SCControlTemplateModel> processData(List<SCControlTemplateModel> modelList) {
        // Acts only when a non-empty existing selection was passed in; otherwise the server's own
        // isCheck flags are kept as received.
        if (mCurrentTemplate != null && mCurrentTemplate.getTargetItem() != null && mCurrentTemplate.getTargetItem().size() > 0) {

            // Clears every flag first so that only items from the current selection end up ticked.
            for (int i = 0; i < modelList.size(); i++) {
                modelList.get(i).setIsCheck("0");
            }
            for (SCControlTemplateModel model : mCurrentTemplate.getTargetItem()) {
                if ("1".equals(model.getIsCheck())) {
                    for (int i = 0; i < modelList.size(); i++) {
                        if (model.getTargetcode().equals(modelList.get(i).getTargetcode())) {
                            // Replaces the whole object, not just the flag, so previously entered
                            // element values come back with it; e.g. templates [A, B, C, blank]
                            // with current selection B ticked become [A off, B from current, C
                            // off, blank]. Selected items whose code matches no template are
                            // dropped.
                            modelList.set(i, model);
                            break;
                        }
                    }
                }
            }
            // 控制建议独立成另一个item，特殊处理
            if (!TextUtils.isEmpty(mCurrentTemplate.getSuggest())) {
                // The last element is the blank entry appended in initData.
                modelList.get(modelList.size() - 1).setSuggest(mCurrentTemplate.getSuggest());
            }
        }
        return modelList;
    }

    @Override
    protected void startInvoke() throws Exception {
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();
                // At least one item with isCheck "1" is required; otherwise a toast is shown and
                // nothing is built or sent.
                boolean isCheck = false;
                for (SCControlTemplateModel templateModel : mAdapter.getData()) {
                    if (templateModel.getIsCheck() != null && templateModel.getIsCheck().equals("1")) {
                        isCheck = true;
                    }
                }
                if (!isCheck) {
                    Toast.makeText(mContext, "输入项不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    // An empty string means every ticked value is in range; otherwise it holds the
                    // first failure message.
                    String result = checkResult(mAdapter.getData());

                    if (!TextUtils.isEmpty(result)) {
                        toastPrintShort(AddControlTargetActivity.this, result);
                    } else {

                        SCAddControlTargetModel addControlTargetModel = new SCAddControlTargetModel();

                        // The start date is today's device date, formatted as year-month-day with
                        // dashes.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String date = dateFormat.format(new Date());

                        addControlTargetModel.setStartDate(date);

                        // Creator, company code and user id are filled only when both the user and
                        // staff records exist; otherwise the model goes out without them.
                        if (mScUserModel != null && mScStaffModel != null) {
                            addControlTargetModel.setCreator(mScStaffModel.getPersonID());
                            addControlTargetModel.setComCode(mScStaffModel.getComCode());
                            addControlTargetModel.setUserId(mScUserModel.getUserId());
                        }

                        List<SCControlTemplateModel> targetItem = new ArrayList<>();

                        // Collects the same ticked items counted above; the suggestion text
                        // travels separately through getSuggest.
                        for (SCControlTemplateModel templateModel : mAdapter.getData()) {
                            if (templateModel.getIsCheck() != null && templateModel.getIsCheck().equals("1")) {
                                targetItem.add(templateModel);
                            }
                        }

                        addControlTargetModel.setTargetItem(targetItem);

                        addControlTargetModel.setSuggest(mAdapter.getSuggest());

                        showAddDialog(addControlTargetModel);
                    }
                }
            }
        });
    }


    private String checkResult(List<SCControlTemplateModel> targetItem) {
        String result = "";
        // Stops before the last element, the appended suggestion entry, so that entry is never
        // range-checked.
        for (int i = 0; i < targetItem.size() - 1; i++) {
            if (targetItem.get(i).getIsCheck().equals("1")) {
                for (SCControlTemplateItemModel itemModel : targetItem.get(i).getTargetItemElement()) {
                    // Elements with an empty range code are skipped entirely; otherwise the code
                    // picks which bounds are inclusive.
                    if (!TextUtils.isEmpty(itemModel.getRange())) {
                        int max = itemModel.getMax();
                        // max comes back as an int, while min arrives as a string and is parsed
                        // here.
                        int min = Integer.parseInt(itemModel.getMin());
                        float value;
                        try {
                            value = Float.parseFloat(itemModel.getValue());
                        } catch (NumberFormatException | NullPointerException e) {
                            result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                            return result;
                        }
                        // With min 60 and max 90: code "0" accepts 60 < v < 90, "1" accepts 60 < v
                        // <= 90, "2" accepts 60 <= v < 90, "3" accepts 60 <= v <= 90. So 90 passes
                        // only under "1" and "3", and 60 passes only under "2" and "3"; any other
                        // code is not checked.
                        if (itemModel.getRange().equals("0")) {
                            if (!(value > min && value < max)) {
                                result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                                return result;
                            }
                        } else if (itemModel.getRange().equals("1")) {
                            if (!(value > min && value <= max)) {
                                result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                                return result;
                            }
                        } else if (itemModel.getRange().equals("2")) {
                            if (!(value < max & value >= min)) {
                                result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                                return result;
                            }
                        } else if (itemModel.getRange().equals("3")) {
                            if (!(value >= min) || !(value <= max)) {
                                result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                                return result;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Nothing is sent until the user confirms; cancelling discards the built model and leaves the
     * screen open for edits.
     */
    private void showAddDialog(SCAddControlTargetModel addControlTargetModel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.dialog_add_control_target_title);
        alertDialog.setMessage(R.string.dialog_add_control_target_msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                addControlTarget(addControlTargetModel);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 提交控制目标到服务器
     */
    private void addControlTarget(SCAddControlTargetModel addControlTargetModel) {
        // On success with a non-null result the activity returns result code 200 rather than
        // RESULT_OK, so the caller has to test for 200; a null result leaves the screen open with
        // no message.
        ValredorAPIImpl.getInstance(AddControlTargetActivity.this).addControlTarget(addControlTargetModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    setResult(200);
                    finish();
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // Failure shows the server's reason and keeps the screen open, so the user can try
                // again.
                Toast.makeText(AddControlTargetActivity.this, scError.getStrErrorReason(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}

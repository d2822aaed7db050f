/*
 * Edits a blood glucose monitoring scheme with eight time slots on top of the shared editor, and
 * adds a mode picker. initWidget builds the picker list with a manual entry at index 0 and an
 * auto-generate placeholder at index 1. startInvoke then asks the engine for templates, which are
 * appended after those two, and for a scheme generated for the patient, which replaces index 1.
 * Picking an entry copies its slot counts into the frequency fields through showFrequencies.
 * Saving goes through the inherited save flow to the SDK modify call.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.ActionMode;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增或编辑血糖监测方案：8 个时段每周各测几次；可手动填写，也可由引擎智能生成或套用模板
 */
public class AddOrEditMonitorSchemeAcvitityWithSmartModel extends MonitorSchemeEditorActivity<SCMonitorSchemeModel> {

    private TextView mActionModeNameTextView;       // 当前选中的模式
    /**
     * Index 0 is manual, 1 is auto-generate and every index from 2 on is a template;
     * processItemClick relies on these positions. The adapter shows this same list, so each change
     * to it is followed by notifyDataSetChanged.
     */
    private List<ActionMode> mActionModeList = new ArrayList<ActionMode>();       // 模式列表
    private ArrayAdapter<ActionMode> mActionModeArrayAdapter;       // 模式选择适配器

    @Override
    protected void initWidget() throws Exception {
        super.initWidget();
        mActionModeNameTextView = (TextView) findViewById(R.id.tv_action_mode_name);
        mActionModeNameTextView.setText(R.string.action_mode_mannual);
        findViewById(R.id.view_mode_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on each tap from the shared adapter, so entries that load
                // later appear the next time it opens.
                new AlertDialog.Builder(AddOrEditMonitorSchemeAcvitityWithSmartModel.this).setAdapter(mActionModeArrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processItemClick(which);
                    }
                }).create().show();
            }
        });
        // 手动填写、智能生成，其后是各个模板
        mActionModeList.add(new ActionMode(getString(R.string.action_mode_mannual), getString(R.string.action_mode_mannual)));
        mActionModeList.add(new ActionMode(getString(R.string.action_mode_auto_generate), getString(R.string.action_mode_auto_generate)));
        mActionModeArrayAdapter = new ArrayAdapter<ActionMode>(this, R.layout.normal_spinner, mActionModeList);
    }

    @Override
    protected void startInvoke() throws Exception {
        // The two results fill different positions: templates append after index 1 and the
        // generated scheme overwrites index 1, so they can finish in either order.
        loadTemplates();
        loadAutoGenerate();
    }

    /** 选中一种模式：智能生成或模板把各时段次数填进页面 */
    private void processItemClick(int position) {
        ActionMode actionMode = mActionModeList.get(position);
        // Position 0 only sets the label back to manual and keeps whatever counts are already in
        // the fields. An entry carrying a message just toasts it. An entry carrying a scheme fills
        // the counts and the label. For example, picking position 1 after generation succeeded
        // fills the eight fields and toasts scheme_generate_complete, while position 3, the second
        // template, toasts populate_template_complete. The name and remarks fields are never
        // touched.
        if (position == 0) {
            mActionModeNameTextView.setText(actionMode.name);
        } else if (!Utils.isEmpty(actionMode.message)) {
            toastPrintShort(this, actionMode.message);
        } else if (actionMode.data instanceof SCMonitorSchemeModel) {
            showFrequencies(getFrequencies((SCMonitorSchemeModel) actionMode.data));
            mActionModeNameTextView.setText(actionMode.name);
            toastPrintShort(this, position == 1 ? R.string.scheme_generate_complete : R.string.populate_template_complete);
        }
    }

    private void loadTemplates() {
        ValredorAPIImpl.getInstance(this).getGlucoseMonitorSchemeTemplateByEngine(new EngineResult() {
            @Override
            public <V> void onSuccess(V t, SCSuccess scInformation, SCError scError) {
                // Each element is cast to SCMonitorSchemeModel, and its scheme name is passed for
                // both name arguments of the entry; a result that is not a list leaves the picker
                // unchanged.
                if (t instanceof List) {
                    for (Object o : (List<?>) t) {
                        SCMonitorSchemeModel template = (SCMonitorSchemeModel) o;
                        mActionModeList.add(new ActionMode(template.getMonitorSchemeName(), template.getMonitorSchemeName(), template));
                    }
                    mActionModeArrayAdapter.notifyDataSetChanged();
                }
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    private void loadAutoGenerate() {
        // Without a patient no request is made, and index 1 keeps its placeholder without data.
        if (mScUserModel == null) {
            return;
        }
        ValredorAPIImpl.getInstance(this).getGlucoseMonitorSchemeByEngine(mScUserModel.getUserId(), new EngineResult() {
            @Override
            public <V> void onSuccess(V t, SCSuccess scInformation, SCError scError) {
                if (t instanceof List && !((List<?>) t).isEmpty()) {
                    String name = getString(R.string.action_mode_auto_generate);
                    // Only the first generated scheme is used; an empty list keeps the
                    // placeholder.
                    mActionModeList.set(1, new ActionMode(name, name, ((List<?>) t).get(0)));
                    mActionModeArrayAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                String name = getString(R.string.action_mode_auto_generate);
                ActionMode actionMode = new ActionMode(name, name);
                // The reason is stored as the entry's message, so picking auto-generate later
                // toasts it instead of filling fields; a null error leaves the message null.
                actionMode.message = scError == null ? null : scError.getStrErrorReason();
                mActionModeList.set(1, actionMode);
                mActionModeArrayAdapter.notifyDataSetChanged();
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /** 引擎请求的回调，只关心成功与失败 */
    private abstract static class EngineResult implements SCResultInterface {
        /**
         * Empty defaults for failure, finish and cancel let each caller override only onSuccess,
         * plus onFailure where the error matters.
         */
        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {
        }
    }

    @Override
    protected String[] getTimeNames() {
        // Must list the eight slots in the same order as getFrequencies and fillScheme, because
        // the editor builds one field per name and matches them by index.
        return getResources().getStringArray(R.array.plantime);
    }

    @Override
    protected SCMonitorSchemeModel newScheme() {
        SCMonitorSchemeModel scheme = new SCMonitorSchemeModel();
        // Starts with status 0, the patient's id (null without a patient) and the staff person's
        // name from Utils.getStaffInfo.
        scheme.setStatus(0);
        scheme.setUserId(mScUserModel == null ? null : mScUserModel.getUserId());
        scheme.setPersonName(Utils.getStaffInfo(this).getPersonName());
        return scheme;
    }

    @Override
    protected String getName(SCMonitorSchemeModel scheme) {
        return scheme.getMonitorSchemeName();
    }

    @Override
    protected String getContent(SCMonitorSchemeModel scheme) {
        return scheme.getMonitorSchemeContent();
    }

    @Override
    protected String[] getFrequencies(SCMonitorSchemeModel scheme) {
        // Slot order is Fpg, after breakfast, before lunch, after lunch, before dinner, after
        // dinner, before sleep, during night; generated schemes and templates are shown in this
        // same order.
        return new String[]{scheme.getFpgFrequency(), scheme.getAfterBreakfastFrequency(), scheme.getBeforeLunchFrequency(),
                scheme.getAfterLunchFrequency(), scheme.getBeforeDinnerFrequency(), scheme.getAfterDinnerFrequency(),
                scheme.getBeforeSleepFrequency(), scheme.getDuringNightFrequency()};
    }

    @Override
    protected void fillScheme(SCMonitorSchemeModel scheme, String name, String content, int[] frequencies, String[] weekStates) {
        scheme.setMonitorSchemeName(name);
        scheme.setMonitorSchemeContent(content);
        // Counts are stored as strings. Index i of frequencies and character i of each weekStates
        // string follow the slot order above, and weekStates[0] is Monday.
        scheme.setFpgFrequency(String.valueOf(frequencies[0]));
        scheme.setAfterBreakfastFrequency(String.valueOf(frequencies[1]));
        scheme.setBeforeLunchFrequency(String.valueOf(frequencies[2]));
        scheme.setAfterLunchFrequency(String.valueOf(frequencies[3]));
        scheme.setBeforeDinnerFrequency(String.valueOf(frequencies[4]));
        scheme.setAfterDinnerFrequency(String.valueOf(frequencies[5]));
        scheme.setBeforeSleepFrequency(String.valueOf(frequencies[6]));
        scheme.setDuringNightFrequency(String.valueOf(frequencies[7]));
        scheme.setMonday(weekStates[0]);
        scheme.setTuesday(weekStates[1]);
        scheme.setWednesday(weekStates[2]);
        scheme.setThursday(weekStates[3]);
        scheme.setFriday(weekStates[4]);
        scheme.setSaturday(weekStates[5]);
        scheme.setSunday(weekStates[6]);
    }

    @Override
    protected void saveScheme(SCMonitorSchemeModel scheme, int mode, SCResultInterface result) {
        // 服务器按 monitorSchemeId 区分新增与修改
        SCSDKOpenAPI.getInstance(getApplicationContext()).modifyMonitorScheme(scheme, result, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}

/*
 * Lets the user tick symptoms from three grouped lists and returns the choices to the calling
 * screen. The rows form one flat list of SymptomItem, with a placeholder header before each group
 * and that group's string-array entries after it. The adapter tracks selection by list position.
 * Pressing the title-bar confirm button joins the chosen descriptions with semicolons and returns
 * them as a result extra.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MyUserChooseSymptomListViewAdapter;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectSymptomActivity extends TitleActivity implements View.OnClickListener {
    private final static String TAG = SelectSymptomActivity.class.getSimpleName();

    /**
     * Rows in display order, headers mixed with their symptoms; positions here are the keys of the
     * adapter's selection map.
     */
    private List<SymptomItem> mSymptomList = new ArrayList<SymptomItem>();
    private MyUserChooseSymptomListViewAdapter mChooseAdapter;
    private ListViewForScrollView mSymptomListView;

    /**
     * Sets the title and wires the menu slot as the confirm button handled in onClick.
     */
    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleMenu.setText(R.string.confirm);
        mTopTitleMenu.setOnClickListener(this);
        mTopTitleTextView.setText(R.string.symptom_choose);
    }

    @Override
    protected void setContentView() throws Exception {
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_select_symptom);

        mSymptomListView = (ListViewForScrollView) findViewById(R.id.lv_activity_select_symptom);
    }

    @Override
    protected void initWidget() {
        // The list is filled before the adapter is created, so the adapter sees every row from the
        // start.
        initDefaultSymptomItems();

        mChooseAdapter = new MyUserChooseSymptomListViewAdapter(mSymptomList, this);
        mSymptomListView.setAdapter(mChooseAdapter);
    }

    @Override
    protected void startInvoke() {

    }

    /**
     * Builds three groups in order, each a placeholder header followed by its array entries. If
     * the first array holds 5 symptoms, the second header sits at position 6.
     */
    private void initDefaultSymptomItems() {
        SymptomItem basicSymptomPlaceHolder = new SymptomItem(
                getString(R.string.basic_symptom));
        basicSymptomPlaceHolder.setPlaceHolder(true);
        mSymptomList.add(basicSymptomPlaceHolder);

        String[] basicSymptoms = getResources().getStringArray(
                R.array.basic_symptoms);
        for (String symptom : basicSymptoms) {
            mSymptomList.add(new SymptomItem(symptom));
        }

        SymptomItem microcirculationSymptomPlaceHolder = new SymptomItem(
                getString(R.string.microcirculation_symptom));
        microcirculationSymptomPlaceHolder.setPlaceHolder(true);
        mSymptomList.add(microcirculationSymptomPlaceHolder);

        String[] microcirculationSymptoms = getResources().getStringArray(
                R.array.microcirculation_symptoms);
        for (String symptom : microcirculationSymptoms) {
            mSymptomList.add(new SymptomItem(symptom));
        }

        SymptomItem neuropathySymptomPlaceHolder = new SymptomItem(
                getString(R.string.neuropathy_symptom));
        neuropathySymptomPlaceHolder.setPlaceHolder(true);
        mSymptomList.add(neuropathySymptomPlaceHolder);

        String[] neuropathySymptoms = getResources().getStringArray(
                R.array.neuropathy_symptoms);
        for (String symptom : neuropathySymptoms) {
            mSymptomList.add(new SymptomItem(symptom));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mTopTitleMenu) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_SELECT_SYMPTOM", getSelectedSymptomString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获得已选择症状列表之符号分隔的字符串
     */
    public String getSelectedSymptomString() {
        HashMap<Integer, Boolean> selectedMap = mChooseAdapter.getSelectedMap();

        //以分号拼接已选择症状字符串
        StringBuffer strBuffer = new StringBuffer();
        // Walks positions in list order, so the result follows display order. Selected rows with
        // texts A and B give "A;B" once the trailing separator is removed.
        for (int i = 0; i < mSymptomList.size(); i++) {
            if (selectedMap.get(i)) {
                strBuffer.append(mSymptomList.get(i).description);
                strBuffer.append(";");
            }
        }
        //去掉末尾的分号
        if (strBuffer.length() > 0 && strBuffer.charAt(strBuffer.length() - 1) == ';') {
            strBuffer.deleteCharAt(strBuffer.length() - 1);
        }
        return strBuffer.toString();
    }

    // 页面埋点
    @Override
    public void onResume() {
        // Analytics page timing starts here and ends in onPause under the same label.
        super.onResume();
        MobclickAgent.onPageStart("添加档案"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加档案");
        MobclickAgent.onPause(this);// 在结束页面时掉用
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}

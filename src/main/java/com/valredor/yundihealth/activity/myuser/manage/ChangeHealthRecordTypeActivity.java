/*
 * Shows a fixed two-row list for choosing between blood pressure (血压) and blood sugar (血糖)
 * records. getData builds one map per row, and initWidget binds those maps to the item layout
 * through a SimpleAdapter. startInvoke then attaches the adapter to the list, so initWidget must
 * have run before startInvoke. No row click handling is set up here.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeHealthRecordTypeActivity extends TitleActivity
{
    private ListView mMyuserManageChangeHealthRecordTypeListView;

    private SimpleAdapter adapter;

    @Override
    protected void changeTitleText()
    {
        displayTitleLayout(1);
        mTopTitleBack.setOnClickListener(this);

        mTopTitleTextView.setText("切换数据");
    }

    private List<Map<String, Object>> getData()
    {
        // Each map's keys must match the from-array given in initWidget. The first row carries the
        // checked drawable and the second a different check drawable, so the marked row is fixed
        // in code rather than chosen.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mHealthRecordTypeImageView", R.drawable.change_health_record_type_bp_bg);
        map.put("mHealthRecordTypeTextView", "血压");
        map.put("mHealthRecordTypeCheckImageView", R.drawable.change_health_record_type_checked_bg);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("mHealthRecordTypeImageView", R.drawable.change_health_record_type_bg_bg);
        map.put("mHealthRecordTypeTextView", "血糖");
        map.put("mHealthRecordTypeCheckImageView", R.drawable.myuser_manage_change_health_record_type_bg);
        list.add(map);
        return list;
    }

    @Override
    protected void initWidget()
    {
        mMyuserManageChangeHealthRecordTypeListView = (ListView)findViewById(R.id.activity_myuser_manage_change_health_record_type_listView);

        // SimpleAdapter pairs keys and view ids by position: the image key goes to
        // health_record_type_imageview, the text key to the text view, and the check key to the
        // check image view.
        adapter = new SimpleAdapter(this, getData(), R.layout.activity_myuser_manage_change_health_record_type_item_style2, new String[]{"mHealthRecordTypeImageView",
                "mHealthRecordTypeTextView", "mHealthRecordTypeCheckImageView"}, new int[]{R.id.health_record_type_imageview, R.id.health_record_type_textview, R.id.health_record_type_check_imageview});

    }

    @Override
    protected void setContentView()
    {
        // Registers this activity with the application's pushActivity before the layout is set.
        BanTingApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_myuser_manage_change_health_record_type);
    }

    @Override
    protected void startInvoke()
    {
        mMyuserManageChangeHealthRecordTypeListView.setAdapter(adapter);

    }

}

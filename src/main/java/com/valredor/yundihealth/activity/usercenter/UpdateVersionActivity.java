/*
 * Shows the version update screen: a titled header whose left view closes it, an update check
 * through CheckUpdate when the screen starts, and a list of lines read from the updateInfo string
 * array.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.update.CheckUpdate;

import java.util.ArrayList;
import java.util.List;

public class UpdateVersionActivity extends BaseActivity {
	private HeaderView mHeaderView;
    private ListView mListView;
    private ArrayAdapter<String> arrayAdapter;
    private List<String> mList;
    
    private CheckUpdate mCheckUpdate;

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_update_version);
        mList = new ArrayList<String>();
        
	}

	@Override
	protected void initWidget() throws Exception {
		mListView  = (ListView) findViewById(R.id.hv_activity_update_version_lv);
		mHeaderView = (HeaderView) findViewById(R.id.hv_activity_update_version);
	}

	@Override
	protected void startInvoke() throws Exception {
		mHeaderView.setMidText("版本更新");
		mHeaderView.getLeftView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The checker takes this activity as its context; autoCheckUpdate(false) and then
		// clickCheckUpdate are called, in that order, on the same instance.
		mCheckUpdate = new CheckUpdate(this);
	    if (mCheckUpdate!=null) {
	    	mCheckUpdate.autoCheckUpdate(false);
		}
	    if (mCheckUpdate!=null) {
	    	mCheckUpdate.clickCheckUpdate();
		}
	    String[] arrayStr = getResources().getStringArray(R.array.updateInfo);
		// Each string of the array becomes one row, using the platform's single-text-line layout.
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,arrayStr);
		mListView.setAdapter(arrayAdapter);
		
		
	}

}

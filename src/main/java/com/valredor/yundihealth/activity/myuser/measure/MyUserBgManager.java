/*
 * Defines the three BG menu entries, each an icon resource paired with a display label. A static
 * block collects them into functionModels in add, history, chart order when the class loads.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.model.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class MyUserBgManager {
	/**
	 * Public, mutable and static, so an entry added by any caller shows up for every later reader.
	 */
	public static List<ServiceModel> functionModels = new ArrayList<ServiceModel>();
	public static final ServiceModel MODULE_BG_ADD = new ServiceModel (R.drawable.icon_my_user_bg_add, "手动添加");
	public static final ServiceModel MODULE_BG_HISTORY = new ServiceModel (R.drawable.icon_my_user_bg_history, "血糖表格");
	public static final ServiceModel MODULE_BG_CHART = new ServiceModel (R.drawable.icon_my_user_bg_chart, "血糖趋势");
	static {
		functionModels.add(MODULE_BG_ADD);
		functionModels.add(MODULE_BG_HISTORY);
		functionModels.add(MODULE_BG_CHART);
	}

}

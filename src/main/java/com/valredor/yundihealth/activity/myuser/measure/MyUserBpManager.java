/*
 * Defines the three BP menu entries, each pairing an icon resource with a display label. A static
 * block fills functionModels in add, history, chart order when the class first loads.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.model.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class MyUserBpManager {
    /**
     * Public, mutable and static, so a change by any caller shows up for every later reader.
     */
    public static List<ServiceModel> functionModels = new ArrayList<>();
    public static final ServiceModel MODULE_BP_ADD = new ServiceModel(R.drawable.icon_my_user_bg_add, "手动添加");
    public static final ServiceModel MODULE_BP_HISTORY = new ServiceModel(R.drawable.icon_my_user_bg_history, "血压表格");
    public static final ServiceModel MODULE_BP_CHART = new ServiceModel(R.drawable.icon_my_user_bg_chart, "血压趋势");

    static {
        functionModels.add(MODULE_BP_ADD);
        functionModels.add(MODULE_BP_HISTORY);
        functionModels.add(MODULE_BP_CHART);
    }
}

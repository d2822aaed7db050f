/*
 * Holds one row of the monitor scheme table: a header string and the list of cell states, kept as
 * the same list reference that was passed in.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import java.util.List;

/**
 * 监测方案表格的一行：行头（星期或时段）+ 该行各格的监测状态
 */
public class MonitorMapEntry
{
    private String mKey;
    private List<MonitorState> mValue;

    public MonitorMapEntry(String key, List<MonitorState> value)
    {
        mKey = key;
        mValue = value;
    }

    public String getKey()
    {
        return mKey;
    }

    public List<MonitorState> getValue()
    {
        return mValue;
    }
}

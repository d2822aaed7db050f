/*
 * Adds nothing to PressureMonitorSchemeTableCJAdapter: the glucose entries are passed straight to
 * it, so layout and behaviour are that class's.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;

import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorMapEntry;

import java.util.List;

/**
 * 血糖监测方案表格（CJ 版）：每行一个时段，其后周一到周日各一格，与血压监测表格（CJ 版）同样排布
 */
public class MonitorSchemeTableCJAdapter extends PressureMonitorSchemeTableCJAdapter {

	public MonitorSchemeTableCJAdapter(Context _context, List<MonitorMapEntry> _glucoseMap) {
		super(_context, _glucoseMap);
	}
}

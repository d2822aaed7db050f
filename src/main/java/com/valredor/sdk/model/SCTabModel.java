/*
 * Holds one top-level tab with the same fields as SCTabChildModel plus a childTabs list of
 * SCTabChildModel. SCTabChildModel has no childTabs field, so this tree is at most two levels
 * deep, unlike the self-nesting screen tab classes. The int fields exclusion, status and tabId
 * read 0 until they are set.
 */
package com.valredor.sdk.model;

import java.util.List;

public class SCTabModel {
	
	private String chooseedColor;
	
	private String comcode;
	
	private int exclusion;
	
	private String generalColor;
	
	private int status;
	
	private int tabId;
	
	private String tabName;
	
	/**
	 * Holds only SCTabChildModel items; the list reference is stored as given and stays null until
	 * it is set.
	 */
	private List<SCTabChildModel> childTabs;
	
	private List<?> tabsDetails;
	
	public String getChooseedColor() {
		return chooseedColor;
	}

	public void setChooseedColor(String chooseedColor) {
		this.chooseedColor = chooseedColor;
	}

	public String getComcode() {
		return comcode;
	}

	public void setComcode(String comcode) {
		this.comcode = comcode;
	}

	public int getExclusion() {
		return exclusion;
	}

	public void setExclusion(int exclusion) {
		this.exclusion = exclusion;
	}

	public String getGeneralColor() {
		return generalColor;
	}

	public void setGeneralColor(String generalColor) {
		this.generalColor = generalColor;
	}

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public List<SCTabChildModel> getChildTabs() {
		return childTabs;
	}

	public void setChildTabs(List<SCTabChildModel> childTabs) {
		this.childTabs = childTabs;
	}

	public List<?> getTabsDetails() {
		return tabsDetails;
	}

	public void setTabsDetails(List<?> tabsDetails) {
		this.tabsDetails = tabsDetails;
	}
}
